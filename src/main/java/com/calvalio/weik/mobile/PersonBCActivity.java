/*
 * Builds the profile screen: a two-page ViewPager of fragments with radio-button page markers, a
 * header that swaps between a login prompt and the user's avatar and name, and entries that open
 * orders, wallet, coupons, plans, settings and the mentor application. upData sets what is visible
 * from mApp.mUserInfo and its verifyStatus. It reruns when Config reports the key
 * "update_userinfo" or any key starting with "xorder", and initView reruns after the LOGIN or
 * ACCOUNT request returns. Clicks arrive in onEvent by view id, and every entry there is guarded
 * by confirmLogin. The wallet entry queues network task 994, and onNetFinished turns its result
 * into a stored token and the next wallet screen.
 */
package com.calvalio.weik.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.ui.ContactDetailsActivity;
import com.fenvonex.calvalio.customer.ui.CouponActivity;
import com.fenvonex.calvalio.customer.ui.MentorApplyFailActivity;
import com.fenvonex.calvalio.customer.ui.MentorApplyPendingAuditActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.PersonFragmentFirst;
import com.fenvonex.calvalio.customer.ui.PersonFragmentSecond;
import com.fenvonex.calvalio.customer.ui.PlansActivity;
import com.fenvonex.calvalio.customer.ui.SettingActivity;
import com.fenvonex.calvalio.customer.ui.WalletBalanceActivity;
import com.fenvonex.calvalio.customer.ui.WalletCreatePassWordActivity;
import com.fenvonex.calvalio.customer.ui.WebViewNewActivity;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrira.net.IDataParser;

import greendroid.app.GDFragmentActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class PersonBCActivity extends GDFragmentActivity{
	/**
	 * Request codes matched in onActivityResult; LOGIN refreshes the screen only on RESULT_OK,
	 * ACCOUNT refreshes on any result.
	 */
	private final static int LOGIN = 1;
	private final static int ACCOUNT = 2;
	/**
	 * Pages that MyfragmentAdapter serves by position; the array is rebuilt with two slots each
	 * time vpData runs.
	 */
	Fragment[] fList;
	private ViewPager vp;
	private RadioButton pointOne;
	private RadioButton pointTow;
	PersonFragmentFirst fragFirst;
	private LinearLayout personLogion;
	private LinearLayout person;
	/**
	 * Shared singleton that upData uses to load the avatar into the round image view.
	 */
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Explicit intent for starting this screen; it carries no extras.
	 */
	public static Intent getIntent(Context context){
		Intent intent = new Intent(context,PersonBCActivity.class);
		return intent;
	}
	/**
	 * Kept as a field and registered with Config at the end of onCreate.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_person_bc);

		// Hides the action bar and sets its background to full opacity (alpha 0xff, 255 of 255).
		getGDActionBar().setVisibility(View.GONE);
		getGDActionBar().getBackground().setAlpha(0xff);
		// 查找组件
		initView();
		
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				// Only this key, or keys starting with "xorder", redraw the screen; all other keys
				// are ignored.
				if (key.equals("update_userinfo")) {
					PersonBCActivity.this.upData();

					// 更新用户认证状态
					int status = Config.getInstance().getUserStatus();
					// A negative status from Config leaves the stored verifyStatus as it was, and
					// a logged-out user (null mUserInfo) is skipped.
					if (status>=0 && mApp.mUserInfo != null) {
						mApp.mUserInfo.verifyStatus = status;

						// Second redraw, so the verified and unverified sections follow the status
						// that was just copied in.
						PersonBCActivity.this.upData();
					}
				} else if (key.startsWith("xorder")) {
					PersonBCActivity.this.upData();
				}

			}
		};
		Config.getInstance().registerConfigChangeListener(listener);
	}

	private void initView(){
		// vp must be set before vpData runs, because vpData attaches the adapter and the page
		// listener to it.
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpData();
		pointOne = (RadioButton) findViewById(R.id.rb1);
		// Page 0 is shown first, so its marker starts checked; the page listener syncs the markers
		// after that.
		pointOne.setSelected(true);
		pointOne.setChecked(true);
		pointTow = (RadioButton) findViewById(R.id.rb2);

		findViewById(R.id.person_play).setOnClickListener(this); 
		findViewById(R.id.person_money).setOnClickListener(this); 
		findViewById(R.id.person_coupon).setOnClickListener(this); 
		findViewById(R.id.person_coupons).setOnClickListener(this); 
		findViewById(R.id.person_setting).setOnClickListener(this);
		findViewById(R.id.person_settings).setOnClickListener(this);
		findViewById(R.id.person_plans).setOnClickListener(this);
		findViewById(R.id.person_mentor_apply).setOnClickListener(this);
		// Both header layouts must be found before upData, which dereferences them.
		personLogion = (LinearLayout) findViewById(R.id.person_logion);
		personLogion.setOnClickListener(this);
		person = (LinearLayout) findViewById(R.id.person);
		person.setOnClickListener(this);
		upData();
	}

	/**
	 * Redraws the header and sections from mApp.mUserInfo. A logged-in user gets the profile block
	 * with the avatar (mPhotoPath followed by logoUrl) and the nickname. verifyStatus 1 shows the
	 * badge and the vp_continar and bc_continar sections, and any other status shows c_continar.
	 * With no user, the login prompt replaces the profile block.
	 */
	private void upData(){
		if (mApp.mUserInfo!=null) {
			personLogion.setVisibility(View.GONE);
			person.setVisibility(View.VISIBLE);
			TextView personName = (TextView) findViewById(R.id.person_name);
			CircleImageView personLogo = (CircleImageView) findViewById(R.id.person_logo);
			TextView verifyStatus = (TextView) findViewById(R.id.person_isvip);
			mImageLoader.displayImage(mApp.mPhotoPath+mApp.mUserInfo.logoUrl, personLogo);
			personName.setText(mApp.mUserInfo.nickName);

			if (mApp.mUserInfo.verifyStatus==1) {
				verifyStatus.setVisibility(View.VISIBLE);
				findViewById(R.id.vp_continar).setVisibility(View.VISIBLE);
				findViewById(R.id.c_continar).setVisibility(View.GONE);
				findViewById(R.id.mentor_apply).setVisibility(View.GONE);
				findViewById(R.id.bc_continar).setVisibility(View.VISIBLE);
			}else {


				// INVISIBLE rather than GONE, so the badge keeps its space in the layout.
				verifyStatus.setVisibility(View.INVISIBLE);
				findViewById(R.id.vp_continar).setVisibility(View.GONE);
				findViewById(R.id.c_continar).setVisibility(View.VISIBLE);
				// The click listeners for these two entries are set again each time this branch
				// runs.
				findViewById(R.id.person_settings).setOnClickListener(this);
				findViewById(R.id.person_mentor_apply).setOnClickListener(this);
				findViewById(R.id.bc_continar).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.vp_continar).setVisibility(View.GONE);
			findViewById(R.id.c_continar).setVisibility(View.VISIBLE);
			findViewById(R.id.person_settings).setOnClickListener(this);
			findViewById(R.id.person_mentor_apply).setOnClickListener(this);
			findViewById(R.id.bc_continar).setVisibility(View.GONE);
			person.setVisibility(View.GONE);
			personLogion.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Builds the two pages and wires the adapter. The first page gets the member id only when a
	 * user is logged in with memberId above 0; for example, memberId 0 falls back to the
	 * no-argument fragment.
	 */
	private void vpData(){
		fList = new Fragment[2];
		// If building the first page throws, the exception is dropped and fList[0] stays null.
		try {
			if (mApp.mUserInfo!=null) {
				if (mApp.mUserInfo.memberId>0) {
					fList[0] = new PersonFragmentFirst(mApp.mUserInfo.memberId);
				}else{
					fList[0] = new PersonFragmentFirst();
				}
			}else{
				fList[0] = new PersonFragmentFirst();
			}
		} catch (Exception e) {
		}
		fList[1] = new PersonFragmentSecond();
		vp.setAdapter(new MyfragmentAdapter(getSupportFragmentManager()));
		// Keeps the radio markers in step with swipes: page 0 checks rb1 and page 1 checks rb2.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					pointOne.setSelected(true);
					pointOne.setChecked(true);
					break;
				case 1:
					pointTow.setSelected(true);
					pointTow.setChecked(true);
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}



	/**
	 * eventType is compared with the ids of the views that were given this activity as click
	 * listener. Each case acts only when confirmLogin returns true, and the method returns true
	 * whatever the id.
	 */
	@Override
	public synchronized boolean onEvent(int eventType) {
		switch (eventType) {
		// Both the profile block and the login prompt open the contact details for the current
		// member id.
		case R.id.person:
			if(confirmLogin(eventType)){
				ContactDetailsActivity.startActivity(this, mApp.mUserInfo.memberId);
			}
			break;
		case R.id.person_logion:
			if(confirmLogin(eventType)){
				ContactDetailsActivity.startActivity(this, mApp.mUserInfo.memberId);
			}
			
			break;
		case R.id.person_play:{
			if (confirmLogin(eventType)) {
				startActivity(OrderOfReceiveListNewActivity.getIntent(this,false));
			}
			
		}
			break;
		case R.id.person_plans:
			if(confirmLogin(eventType)){
				Intent intent = new Intent(this,PlansActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.person_money:
			if (confirmLogin(eventType)) {
				// 1000 is passed to addTask as the index of task 994.
				getWalletToken(1000);
			}

			break;
		case R.id.person_coupons:{
			if (confirmLogin(eventType)) {
				startActivity(new Intent(CouponActivity.getIntence(this)));
			}

		}
			break;
		case R.id.mentor_apply:
			
			if(confirmLogin(eventType)){
				// verifyStatus 0 opens the pending-audit screen, 1 only redraws, 2 opens the
				// failure screen, and any other value opens the mentor description page under
				// web_url with the title "申请认证".
				if (mApp.mUserInfo.verifyStatus == 0) { // 等待认证
					startActivity(MentorApplyPendingAuditActivity.getIntent(PersonBCActivity.this));
				} else if (mApp.mUserInfo.verifyStatus == 1) { // 已认证
					upData();
				} else if (mApp.mUserInfo.verifyStatus == 2) { // 认证失败
					startActivity(MentorApplyFailActivity.getIntent(PersonBCActivity.this));
				} else {
					startActivity(WebViewNewActivity.getIntent(this, getApplicationContext().getResources().getString(R.string.web_url)+"/app/mentor_desc.html","申请认证", true));
				}
			}
			break;
		case R.id.person_setting:
			if(confirmLogin(eventType)){
				Intent intent = new Intent(this,SettingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.person_coupon:{
			if (confirmLogin(eventType)) {
				startActivity(new Intent(CouponActivity.getIntence(this)));
			}
			
		}
			break;
		// Same status branching as the mentor_apply case, but started from the settings-area
		// entry.
		case R.id.person_mentor_apply:
			if(confirmLogin(eventType)){
				if (mApp.mUserInfo.verifyStatus == 0) { // 等待认证
					startActivity(MentorApplyPendingAuditActivity.getIntent(this));
				} else if (mApp.mUserInfo.verifyStatus == 1) { // 已认证
					upData();
				} else if (mApp.mUserInfo.verifyStatus == 2) { // 认证失败
					startActivity(MentorApplyFailActivity.getIntent(this));
				} else {
					startActivity(WebViewNewActivity.getIntent(this, getApplicationContext().getResources().getString(R.string.web_url)+"/app/mentor_desc.html","申请认证", true));
				}
			}
			break;
		case R.id.person_settings:
			if(confirmLogin(eventType)){
				Intent inte = new Intent(this,SettingActivity.class);
				startActivity(inte);
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 获取钱包
	 */
	public void getWalletToken(int index) {
		// Queues task 994. Its runner posts "walletToken" through the "demo" web service
		// controller, and the parser hands back the raw JSON node, which onNetFinished reads from
		// result.mContent under the same id.
		addTask(994, index, mNetworkManager.new NetRequireRunner() {

					@Override
					public Object onNetRequire(ResponseResult result) {
						Object object = null;
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("wallte_key","wallte_vallue");
							object = mApp.getWebServiceController("demo").commit("walletToken", params,
									false, new IDataParser() {

										@Override
										public Object parse(String strHashCode,
												JsonNode jsonObject) {
											return jsonObject;
										}
									});
						} catch (Exception e) {
							// On failure the stack trace is printed and null becomes the task
							// result.
							e.printStackTrace();

						}

						return object;
					}
				});
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN:
			if (resultCode == RESULT_OK) {// 登陆成功
				
				// initView rebuilds the pages and redraws the header for the user who has just
				// logged in.
				initView();
			}
			break;
		case ACCOUNT:
			// Runs whatever the result code is, unlike LOGIN.
			initView();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public void onNetFinished(int id, int count, ResponseResult result) {
		switch (id){
		case 994:
			// Only code 0 is handled; other codes and other task ids do nothing here.
			if (result.code==0){
				JsonNode node= (JsonNode) result.mContent;
					// path() yields a missing node rather than null when "token" is absent.
					String token = node.path("token").asText();
						// Without a logged-in user, the token is dropped and no wallet screen
						// opens.
						if (mApp.mUserInfo!=null){
							mApp.mUserInfo.walletToken=token;
							// hasNoPropertyPwd 0 opens the balance; any other value opens password
							// creation first.
							if (mApp.mUserInfo.hasNoPropertyPwd==0){
								startActivity(WalletBalanceActivity.getIntent(this));
							}else{
								startActivity(WalletCreatePassWordActivity.getIntent(this));
							}
						}
			}
			break;
		}
	}
	
	/**
	 * Pager adapter over fList; getCount follows the array length, so both pages come from vpData.
	 */
	private class MyfragmentAdapter extends FragmentPagerAdapter{
		public MyfragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed, not detached, so that the next adapter makes its pages anew.
			getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
			// Executes the removal at once instead of leaving it queued.
			getSupportFragmentManager().executePendingTransactions();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fList[arg0];
		}

		@Override
		public int getCount() {
			return fList.length;
		}
	}
}
