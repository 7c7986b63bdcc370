/*
 * Binds a phone number to an account that signed in through a third-party platform. The caller
 * builds the intent with getIntent, and onCreate copies the platform profile out of it. The user
 * then requests a verification code and submits phone plus code through onEvent. Replies arrive in
 * onNetFinished: task 977 for the code request, 978 whose Contact reply stores the user, enables
 * auto-login and logs into the chat helper before asking for groups, and 14 whose group list
 * closes the screen. The timer field locks the verify button for a 60-second countdown.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.easemob.applib.controller.HXSDKHelper;
import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ThirdPartyLoginActivity extends GDActivity {

	private EditText accounEditText;
	private EditText identifyingCodeEdit;
	private Button loginBtn;
	private TextView registerAgreement;
	private Button identifyingCodeBtn;
	
	private String thirdtype;
	private String userId;
	private String userName;
	private String userLogo;
	private String userSex;
	
	/**
	 * These extra keys must match the ones read in onCreate; a missing extra simply reads back as
	 * null.
	 */
	public static Intent getIntent(Context context,String thirdtype,String userId,String userName,String userLogo,String userSex) {
		Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
		intent.putExtra("thirdtype", thirdtype);
		intent.putExtra("userId",userId);
		intent.putExtra("userName", userName);
		intent.putExtra("userLogo", userLogo);
		intent.putExtra("userSex", userSex);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.activity_third_party_login);
		 
		getGDActionBar().setTitle("绑定手机号");
		Intent intent = this.getIntent();
		
		thirdtype = intent.getStringExtra("thirdtype");
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		userLogo = intent.getStringExtra("userLogo");
		userSex = intent.getStringExtra("userSex");
		
		accounEditText = (EditText) findViewById(R.id.user_account_number_edit);
		identifyingCodeEdit = (EditText) findViewById(R.id.identifying_code_edit);
		identifyingCodeBtn=(Button) findViewById(R.id.identifying_code_btn);
		identifyingCodeBtn.setOnClickListener(this);
		// Puts the verify button into its idle state before any countdown has run.
		resetGetVerifyButton();
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		registerAgreement = (TextView) findViewById(R.id.register_agreement);
		registerAgreement.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps pending ticks from touching the button after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
 
	@Override
	public boolean onEvent(int id) {
        switch (id) {
        case R.id.identifying_code_btn:
			onVerifyAction();
        	break;
        case R.id.login_btn:
        	saveThirdPartyInfo();
        	break;
        case R.id.register_agreement:
	        startActivity(WebViewNewActivity.getIntent(this,"file:///android_asset/protocol.html",
	                "微歌用户协议", false));
        	break;
        default:
        	return false;
        }
		return true;
	}
	
	protected void saveThirdPartyInfo(){
		   // The phone number is checked before the code, so only the first missing field is
		   // reported, and both values are trimmed before sending.
		   if(TextUtils.isEmpty(accounEditText.getText().toString().trim())){
			   showToast("请输入手机号");
		   }
		   else if(TextUtils.isEmpty(identifyingCodeEdit.getText().toString().trim())){
			   showToast("请输入验证码");
		   }else {
		    // Sends the trimmed phone and code with the platform profile taken from the intent;
		    // the leading 1 and the "false" flag are passed as fixed values.
		    saveThirdPartyInfo(1,userId, thirdtype, accounEditText.getText().toString().trim(), userName, userLogo, userSex, "false",identifyingCodeEdit.getText().toString().trim());
		 }
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case 14:
			if (result.code == 0) {
				// Stores the group list on the current user and closes with RESULT_OK, so the
				// caller sees a completed login.
				mApp.mUserInfo.groups = (List) result.mContent;
				onBackAction(RESULT_OK);
			}
			break;
		case 977:
			if (result.code == 0) {
				showToast("已发送验证码到您手机");
				((JsonNode)result.mContent).path("verify").asText();
			}else{
				showToast(result.msg);
				// After a failed code request, the countdown stops and the button is re-enabled so
				// the user can try again at once.
				timer.cancel();
				resetGetVerifyButton();
			}
			break;
		case 978:
			 if (result.code == 0) {
				 Config.getInstance().updateUserInfo();
				 if(result.mContent instanceof Contact){//用户资料
	                    mApp.mUserInfo = (Contact) result.mContent;
	                    if(mApp.mUserInfo != null){
	                         // A user with no logo gets a default image path chosen by sex: 0
	                         // picks the boy image, any other value the girl image.
	                         if (TextUtils.isEmpty(mApp.mUserInfo.logoUrl)) {
	                             if(mApp.mUserInfo.sex == 0){
	                            	 mApp.mUserInfo.logoUrl = "/userlogo/default_boy2.png";
	                            	 }else{
	                            		 mApp.mUserInfo.logoUrl = "/userlogo/default_girl2.png";
	                            	 }
	                             
	                          }
	                    	  
	                   	  	  // The platform's name is stored so SettingActivity can remove that
	                   	  	  // platform account at logout.
	                   	  	  Config.getInstance().setAutoLogin(true, mApp.mUserInfo.userCode, mApp.mUserInfo.passWord);
	                   	  	  Config.getInstance().setThirdPartyLoginType(getIntent().getStringExtra("platform"));
	                   	  	  // The chat login uses the MD5 of the user code as the account name
	                   	  	  // along with the user's password, and its result is kept in
	                   	  	  // mSNSLogined.
	                   	  	  mApp.mUserInfo.mSNSLogined = HXSDKHelper.getInstance().login(Encrypt.md5(mApp.mUserInfo.userCode), mApp.mUserInfo.passWord);
	                   	  	  // Groups are requested last, once the user, auto-login and chat
	                   	  	  // login are set.
	                   	  	  getGroups("1", 0, Integer.MAX_VALUE);
	                   	  	  
	                     }
			  }else{
				  // A successful reply whose content is not a Contact leaves no user logged in.
				  mApp.mUserInfo = null;
			  }
		  }else{
			   showToast(result.msg);
		  }
		break;
		default:
			break;
		}
	}
	private void onVerifyAction(){
		if(TextUtils.isEmpty(accounEditText.getText().toString().trim())){
			showToast("请输入手机号");
		}else{
			// The countdown starts before the number format is checked, so an invalid number must
			// cancel it and reset the button.
			timer.start();
			if(AccountInfoActivity.isCellphone(accounEditText.getText().toString().trim())){
				getVerifyCode(1, accounEditText.getText().toString().trim());
			}else{
				showToast("请输入正确的手机号码");
				timer.cancel();
				resetGetVerifyButton();
			}
		}
	}
	
	//定义一个倒计时的内部类
		CountDownTimer timer = new CountDownTimer(60000, 1000) { 
	        // The timer runs 60 seconds in 1-second ticks. Each tick keeps the button disabled and
	        // shows the whole seconds left, so 45000 ms remaining shows 45.
	        @Override
	        public void onTick(long millisUntilFinished) {
	        	identifyingCodeBtn.setEnabled(false);
	        	identifyingCodeBtn.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
	        	identifyingCodeBtn.setText(String.valueOf(millisUntilFinished / 1000));
	        }
	        @Override
	        public void onFinish() {
	        	resetGetVerifyButton();
	        }
	    };
	    /**
	     * Restores the clickable idle state; it is called at start, when the countdown ends and
	     * whenever a code request is abandoned.
	     */
	    public void resetGetVerifyButton() {
	    	identifyingCodeBtn.setEnabled(true);
	    	identifyingCodeBtn.setTextColor(getResources().getColor(R.color.navigation_normal_color));
	    	identifyingCodeBtn.setText("验证");
	    }
}
