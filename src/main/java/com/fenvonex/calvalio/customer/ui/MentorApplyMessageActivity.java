/*
 * Confirms a mentor application before it is sent. The applicant's details arrive as intent
 * extras, and the user's businesses are listed from mApp.mUserInfo.businesses. The commit button
 * checks each field and sends a SubmitMentor request (task 984). Success sets verifyStatus to 0
 * and then asks for the "bc_auth" subsidy rule (task 993). That reply opens a reminder dialog
 * whose OK button moves to the pending-audit screen and finishes with RESULT_OK.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.AllowanceRelation;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.wigdet.NoScrollListView;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MentorApplyMessageActivity extends GDActivity{

	private MentorApplyMessageAdapter mAdapter;
	
	private TextView nickNameText;
	private TextView trueNameText;
	private TextView identificationText;
	private TextView phoneText;
	private LinearLayout businessContainer;
	private NoScrollListView mListView;
	private Button commitBtn;
	
	private String nickName;
	private String trueName;
	private String identification;
	private String servicePhone;
	private String idCardUrlFront;
	private String idCardUrlBack;
	
	/**
	 * The extra keys written here must match those read back in onCreate.
	 */
	public static Intent getIntent(Context context,String nickName , String trueName, 
								   String identification, String servicePhone, String idCardUrlFront, String idCardUrlBack) {
		Intent i = new Intent(context, MentorApplyMessageActivity.class);
		i.putExtra("nickName", nickName);
		i.putExtra("trueName", trueName);
		i.putExtra("identification", identification);
		i.putExtra("servicePhone", servicePhone);
		i.putExtra("idCardUrlFront", idCardUrlFront);
		i.putExtra("idCardUrlBack", idCardUrlBack);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_mentor_apply_message);
		getGDActionBar().setTitle("确认申请信息");
		
		// init must run before the texts are set below, because it looks up the views they are
		// written into.
		init();
		
		getIntent();
		nickName = getIntent().getStringExtra("nickName");
		trueName = getIntent().getStringExtra("trueName");
		identification = getIntent().getStringExtra("identification");
		servicePhone = getIntent().getStringExtra("servicePhone");
		idCardUrlFront = getIntent().getStringExtra("idCardUrlFront");
		idCardUrlBack = getIntent().getStringExtra("idCardUrlBack");
		
		nickNameText.setText(nickName);
		trueNameText.setText(trueName);
		identificationText.setText(identification);
		phoneText.setText(servicePhone);
		
		mAdapter = new MentorApplyMessageAdapter(this);
		mListView.setAdapter(mAdapter);
		// The business list comes from the app-wide user object, not from the intent.
		mAdapter.setData(mApp.mUserInfo.businesses);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * init
	 */
	private void init() {
		nickNameText = (TextView) findViewById(R.id.user_nickname);
		trueNameText = (TextView) findViewById(R.id.user_truename);
		identificationText = (TextView) findViewById(R.id.user_identification);
		phoneText = (TextView) findViewById(R.id.user_phone);
		businessContainer = (LinearLayout) findViewById(R.id.business_container);
		mListView = (NoScrollListView) findViewById(R.id.listview);
		commitBtn = (Button) findViewById(R.id.commit_btn);
		commitBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onEvent(int which) {
		boolean ret = true;
		
		switch (which) {
		case R.id.commit_btn:
			// With no businesses the click does nothing and shows no message. Otherwise the shop
			// names are collected from the adapter in list order.
			if (mApp.mUserInfo != null && mApp.mUserInfo.businesses != null && mApp.mUserInfo.businesses.size() > 0) {
				List<String> shoplist = new ArrayList<String>();
				for (int i = 0; i < mAdapter.getCount(); i++) {
					String shopName= mAdapter.getItem(i).shopsName;
					shoplist.add(shopName);
				}
				commitData(servicePhone, shoplist, trueName, identification, idCardUrlFront, idCardUrlBack);
			}

			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	/**
	 * 发送服务端申请请求
	 * @param shops
	 */
	void commitData(final String mobile, final List<String> shops, 
					final String name ,final String idNumber, final String IDCardUrlFront, final String IDCardUrlBack) {
		
		// Fields are checked in this order, and the first empty one shows its own toast and stops
		// the request. Both ID-photo checks share one message.
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入您的电话");
			return;
		}
		
		if (shops.size() == 0) {
			showToast("请输入您所属的夜店");
			return;
		}
		
		if (TextUtils.isEmpty(name)) {
			showToast("请输入您的名字");
			return;
		}
		
		if (TextUtils.isEmpty(idNumber)) {
			showToast("请输入您的身份证号");
			return;
		}
		
		if (TextUtils.isEmpty(IDCardUrlFront)) {
			showToast("请上传您的身份证照片");
			return;
		}
		
		if (TextUtils.isEmpty(IDCardUrlBack)) {
			showToast("请上传您的身份证照片");
			return;
		}
		
		String shopsName = "";
		Iterator<String> iterator = shops.iterator();
        while (iterator.hasNext()) {
            String outer = iterator.next();
            shopsName = shopsName + outer + ",";
        }

        // Drops the trailing comma: ["A","B"] gives "A,B," and then "A,B". The size check above
        // guarantees at least one character to remove.
        final String shop = shopsName.substring(0, shopsName.length()-1);
        
		addTask(984, mNetworkManager.new NetRequireRunner() {
		    @Override
		    public Object onNetRequire(ResponseResult resCtx) {
		        Object res=null;
		        try {

		            WebServiceController manager = (WebServiceController) mApp
		                    .getWebServiceController("demo");
		            HashMap<String, String> commitParam = new HashMap<String, String>();
		            commitParam.put("mentorShopName", shop);
		            // Both photo URLs go in one field, joined by a semicolon.
		            commitParam.put("identityUrl", IDCardUrlFront + ";" + IDCardUrlBack);
		            commitParam.put("realName", name);
		            commitParam.put("mobile", mobile);
		            commitParam.put("identityId", idNumber);
		            res = manager.commit("SubmitMentor", commitParam, true, null);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return res;
		    }
		});
	}
	
	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult rest) {
		// The base class handles the reply first, and then the task ids below are checked.
		super.onNetFinished(taskId, subId, rest);
		switch(taskId) {
		
		case 984:
            if (rest.code != 0) {
                showToast(rest.msg);
            } else {
            	// After the application succeeds, the subsidy request runs under task 993 with sub
            	// id 111.
            	mApp.mUserInfo.verifyStatus = 0;
            	subsidyRules(111, "bc_auth");
            }
            break; 
            
		case 993:
			if (rest.code != 0) {
				showToast(rest.msg);
			} else {
				AllowanceRelation allowance = (AllowanceRelation) rest.mContent;
				// Status 0 shows the server's description; any other status shows a fixed message.
				// A failed reply only shows a toast, and the dialog does not appear.
				if (allowance.status == 0) {
					remindDialog(allowance.desc);
				} else {
					remindDialog("申请已提交，谢谢！");
				}
			}
			break;
		
		default :
			break;
		}
	}
	
	private void remindDialog(String content) {
		new ReminderDialog(this, content, "确认", "", false, new ReminderDialog.OnReminderClickListener() {
			
			@Override
			public void onReminderClick(View view) {
				switch (view.getId()) {
				// Only the OK button navigates. The result is set before finish so that the
				// calling screen receives RESULT_OK.
				case R.id.dialog_ok:
					startActivity(MentorApplyPendingAuditActivity.getIntent(MentorApplyMessageActivity.this));
					setResult(RESULT_OK);
					finish();
					break;

				default:
					break;
				}
			}
		}).show();
	}
	
	/**
	 * 请求奖励
	 * @param id
	 * @param name
	 */
	private void subsidyRules(int id, final String name) {
		addTask(993, id, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult arg0) {
				Object mResponse = null;
				try {
					HashMap<String, String> rule = new HashMap<String, String>();
					rule.put("name", name);
					rule.put("wallte_key", "wallte_vallue");
					WebServiceController manager = (WebServiceController) mApp
							.getWebServiceController("demo");
					mResponse = manager.commit("subsidyRules",
							rule, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResponse;
			}
		});
	}
}
