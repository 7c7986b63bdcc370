/*
 * Shows the personal-center screen: a header with the user's avatar, nickname, sex, age and
 * verification badge sits above a menu list. updateUI fills the header from mApp.mUserInfo, and
 * updateList rebuilds the menu rows. Both run on create and on resume. They run again when a
 * Config change arrives under the key "update_userinfo" or under a key starting with "xorder".
 * Taps on menu rows and on the header reach onEvent as ids, and most of its cases check login with
 * confirmLogin before opening a screen. onNetFinished replaces the cached user, or stores a wallet
 * token and opens a wallet screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.PersonCenterAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;
import greendroid.app.GDListActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

///个人中心
public class PersonCenterActivity extends GDActivity implements AdapterView.OnItemClickListener {
    private LinearLayout sexLinear;
    private PersonCenterAdapter mAdapter;
    /**
     * Request codes matched in onActivityResult to decide whether the menu is rebuilt when a
     * started screen returns.
     */
    private static final int LOGIN=1;
    private static final int ACCOUNT=2;

    private ListView mList;
    private View headView;
    private CircleImageView vg_my_head;
    private TextView view_nickname;
    private TextView view_login;
    private TextView view_age;
    private ImageView view_sex;
    public DisplayImageOptions mCircleImageOptions;
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Held in a field so the activity keeps a strong reference to the listener it registers with
     * Config in onCreate.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    private ImageView vip;

    /**
     * Builds an explicit intent for this activity; the caller starts it.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, PersonCenterActivity.class);
        return intent;}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我");
        setActionBarContentView(R.layout.vg_person_center);
        // The header is inflated without a parent and added as the list's first row, so each list
        // position in onItemClick is one higher than the matching adapter index.
        headView = LayoutInflater.from(this).inflate(R.layout.vg_person_center_head, null);
        mList = (ListView) findViewById(R.id.list);
        mList.addHeaderView(headView);

        listener = new  SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences prefs, String key) {
                // A change to "update_userinfo" always refreshes the header. Config's status is
                // copied into the cached user only when it is non-negative and a user is cached,
                // and only then is the menu rebuilt.
                if (key.equals("update_userinfo")) {
                    updateUI();

                    int status = Config.getInstance().getUserStatus();

                    if (status >= 0 && mApp.mUserInfo != null) {
                        mApp.mUserInfo.verifyStatus = status;
                        updateList();
                    }
                } else if(key.startsWith("xorder")) {
                    updateUI();
                    updateList();

                }
            }
        };
        Config.getInstance().registerConfigChangeListener(listener);

        // The activity is the click listener here; onEvent has a case for this view's id that
        // opens the account screen for a result.
        headView.findViewById(R.id.my_relativeLayout).setOnClickListener(this);
        vg_my_head=(CircleImageView) headView.findViewById(R.id.person_avatar);
        view_sex = (ImageView) headView.findViewById(R.id.person_sex);
        sexLinear=(LinearLayout) findViewById(R.id.sex_container);
        view_nickname=(TextView) headView.findViewById(R.id.person_name);
        view_age=(TextView) headView.findViewById(R.id.person_age);
        view_login=(TextView) headView.findViewById(R.id.login);
        vip = (ImageView) headView.findViewById(R.id.img_slidemenu_vip);

		// Menu first, then header; updateList checks mApp.mUserInfo for null, and updateUI catches
		// whatever its body throws.
		updateList();
		updateUI();

        mApp.isLogined();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume shows changes made while another screen was in front.
		updateUI();
        updateList();
	}

    //设置个人账号部分的
	private void updateUI(){
		try{

            if(mApp.isLogined())
			{
				view_login.setVisibility(View.INVISIBLE);
				view_nickname.setVisibility(View.VISIBLE);
				view_sex.setVisibility(View.VISIBLE);
                sexLinear.setVisibility(View.VISIBLE);
				view_age.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(mApp.mPhotoPath+ mApp.mUserInfo.logoUrl, vg_my_head,mCircleImageOptions,null);

                //vip显示

                if(mApp.mUserInfo.verifyStatus == 1){
                    vip.setVisibility(View.VISIBLE);
                }else{
                    vip.setVisibility(View.INVISIBLE);
                }

                // sex 0 selects the male tag and background, and any other value selects the
                // female ones; an age of 25 shows as "25岁".
                view_sex.setImageResource(mApp.mUserInfo.sex == 0?R.drawable.dynamic_detail_man_tag:R.drawable.dynamic_detail_woman_tag);
                sexLinear.setBackgroundResource(mApp.mUserInfo.sex == 0?R.drawable.dynamic_detail_man_container_bg:R.drawable.dynamic_detail_woman_container_bg);
				view_nickname.setText(mApp.mUserInfo.nickName);
				view_age.setText(String.valueOf(mApp.mUserInfo.age)+"岁");
			}
			else
			{
                vg_my_head.setImageResource(R.drawable.ic_avatar);//没有登录显示那个白色小人头像
			    view_login.setVisibility(View.VISIBLE);
				view_nickname.setVisibility(View.INVISIBLE);
				view_sex.setVisibility(View.INVISIBLE);
                sexLinear.setVisibility(View.INVISIBLE);
				view_age.setVisibility(View.INVISIBLE);
                vip.setVisibility(View.INVISIBLE);
			}

			// Runs in both branches, but an exception anywhere above skips it, because the catch
			// below ends the update and ignores the error.
			setRedPoint();
		}catch(Exception e){
		}
	}

	//设置红点
	private void setRedPoint(){
	}

    /**
     * Maps an action id to the screen it opens; the id is either a view id or the string id of a
     * menu Item. It returns false only for ids with no case. Every case except scan and settings
     * first asks confirmLogin and does nothing more when that returns false.
     */
    @Override
    public synchronized boolean onEvent(int action)
    {
        boolean handled = true;

        switch(action)
        {
            case R.id.scan:
                startActivity(BarcodeScannerActivity.class);
                break;
            case R.id.my_relativeLayout:
                if(confirmLogin(action)){
                    Intent intent = new Intent(this,AccountInfoActivity.class);
                    startActivityForResult(intent, ACCOUNT);
                }
                break;
            case R.string.account_order://我的订单
                if(confirmLogin(action)){
                    startActivity(OrderOfReceiveListNewActivity.getIntent(this, false));
                }
                break;
            case R.string.account_wallet://钱包
                // Only requests a wallet token here; onNetFinished opens a wallet screen when a
                // token response with code 0 arrives.
                if(confirmLogin(action))
                    getWalletToken(1000);
                break;

            case R.string.account_coupon://优惠券
                if(confirmLogin(action))
                    startActivity(new Intent(CouponActivity.getIntence(PersonCenterActivity.this)));
                break;

            case R.string.account_order_message://订单消息
                if(confirmLogin(action)) {
                    Intent intent = new Intent(this, OrderOfPaymentsActivity.class);
                    startActivity(intent);

                }
                break;

            case R.string.account_gallery:
                if(confirmLogin(action)){
                    Intent intent = new Intent(this,GalleryActivity.class);
                    startActivity(intent);

                }
                break;
            case R.string.account_dynamic: //我的动态
                if(confirmLogin(action)){

                    GDListActivity.startListActivity(this,DynamicListActivity.class,3,mApp.mUserInfo.memberId);
                }
                break;

            case R.string.account_activity: //我参与的活动
                if(confirmLogin(action)){
                    GDListActivity.startListActivity(this,ProcessListActivity.class,0,mApp.mUserInfo.memberId);
                }
                break;

            case R.string.account_contact: //联系人
                if(confirmLogin(action)){
                    GDListActivity.startListActivity(this,ContactGroupListActivity.class);
                }
                break;

            case R.string.account_shop: //关注商家
                if(confirmLogin(action))
                    GDListActivity.startListActivity(this,BusinessListActivity.class,3);
                break;

            case R.string.account_favorite_shop: //收藏商家
                if(confirmLogin(action))
                   startActivity( MineCollectBusinessActivity.getIntent(PersonCenterActivity.this));
                break;

            // Both mentor rows share one branch. verifyStatus 0 opens the pending screen. Status 1
            // opens the info screen when isClickMentor is 1, and the pass screen otherwise. Status
            // 2 opens the fail screen, and any other value opens the description page under the
            // web_url resource.
            case R.string.account_mentor_apply: //现场经理认证申请
            case R.string.account_mentor_info: //现场经理认证申请

		           if(confirmLogin(action)){
    		   if( mApp.mUserInfo.verifyStatus == 0 )
       			startActivity(MentorApplyPendingAuditActivity.getIntent(this));
    		   else if( mApp.mUserInfo.verifyStatus == 1){
                if(mApp.mUserInfo.isClickMentor==1){
                    startActivity(MentorApplyInfoActivity.getIntent(this));
                }
                else{
                    startActivity(MentorApplyPassActivity.getIntent(this));
                }
            }else if( mApp.mUserInfo.verifyStatus == 2)
       			startActivity(MentorApplyFailActivity.getIntent(this));
    		   else
    			   startActivity(WebViewNewActivity.getIntent(this, getApplicationContext().getResources().getString(R.string.web_url)+"/app/mentor_desc.html","申请认证",true));
            }
                break;


            case R.string.account_setting: //设置
            {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            }
            break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards the touch to the embedding parent activity before the default handling; this
        // needs the activity to run as an embedded child, since getParent() is null otherwise.
        getParent().onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events take the same route: parent first, then the default handling, whose result is
        // returned.
        getParent().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the whole menu on every call. Empty Category rows separate the groups, and a new
     * adapter replaces the old one. The string ids given to the Items match the cases in onEvent.
     */
    void updateList(){
        List<Object> items = new ArrayList<Object>();
        items.add(new Category(""));
        items.add(new Item(R.string.account_order, R.drawable.nav_icon_pickture));
        items.add(new Item(R.string.account_wallet, R.drawable.nav_icon_wallet));
        items.add(new Item(R.string.account_coupon,R.drawable.nav_icon_coupon));
        items.add(new Category(""));
        items.add(new Item(R.string.account_contact, R.drawable.nav_icon_messageperson));
        items.add(new Category(""));

        // A cached user who is a mentor gets the info row. Otherwise, including when no user is
        // cached, the apply row shows mApp.desc, or a fixed text when that is empty.
        if(mApp.mUserInfo!=null && mApp.mUserInfo.isMentor()){
            Item mentorItem = new Item(R.string.account_mentor_info, R.drawable.nav_icon_person);
            items.add(mentorItem);
            mentorItem.mSubTitle = "(请进入完善您的服务内容)";
        }
        else{
            Item mentorItem = new Item(R.string.account_mentor_apply, R.drawable.nav_icon_person);
            mentorItem.mSubTitle = TextUtils.isEmpty(mApp.desc) == false?mApp.desc:"娱乐场所现场经理认证服务申请通道";
            items.add(mentorItem);
        }

      	items.add(new Category(""));
      	//设置
        items.add(new Item(R.string.account_setting, R.drawable.nav_icon_settings));
        mAdapter = new PersonCenterAdapter(this,items);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row: tapping list position 1 reads adapter item 0, the
		// first Category row.
		final Item item = (Item) mAdapter.getItem(position - 1);
        onEvent(item.mId);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LOGIN rebuilds the menu only on RESULT_OK, and ACCOUNT rebuilds it whatever the result;
        // other request codes go to the superclass.
        switch(requestCode) {
        case LOGIN:
            if(resultCode==Activity.RESULT_OK){
                updateList();
            }
            break;
        case ACCOUNT:
        	updateList();
         break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
	
	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch(taskId) {
		// On success the returned Contact replaces the cached user; on failure the server message
		// is shown.
		case 987:
			if(result.code == 0){
				mApp.mUserInfo = (Contact) result.mContent;
			}else {
				showToast(result.msg);
			}
			break;
		case 994: //钱包token获取
			if(result.code == 0){
				JsonNode json = (JsonNode) result.mContent;
				String token = json.path("token").asText();
				// The token is stored on the cached user. hasNoPropertyPwd 0 opens the balance
				// screen, and any other value opens password creation. Nothing opens when no user
				// is cached.
				if(mApp.mUserInfo != null) {
                    mApp.mUserInfo.walletToken = token;
					if(mApp.mUserInfo.hasNoPropertyPwd == 0)
						startActivity(WalletBalanceActivity.getIntent(this));
					else
						startActivity(WalletCreatePassWordActivity.getIntent(this));
				}
			}
			break;
		}
	}
}
