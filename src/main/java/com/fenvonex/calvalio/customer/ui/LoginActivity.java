/*
 * Drives the login screen, which offers two ways in: a username/password form that queues a
 * background login task, and three social-platform buttons that start a ShareSDK authorization.
 * Platform callbacks are turned into Messages for the Handler created in onCreate, so
 * handleMessage runs on the main thread. It stores the platform user's id, name, icon and gender
 * in fields, then calls thirdLoginValidate. Network results arrive in onNetFinished keyed by task
 * id; a successful login stores the returned Contact in mApp.mUserInfo, saves auto-login data and
 * calls getGroups, and the task 14 branch attaches groups and calls onBackAction(RESULT_OK).
 * thirdtype is shared state, set by the button pressed and read later to build the backend type
 * code and save the login type.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.easemob.applib.controller.HXSDKHelper;
import com.bravobex.studio.util.Encrypt;
import com.evrira.base.util.Utility;
import com.brinetec.thirdpartylogin.UserInfo;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LoginActivity extends GDActivity implements OnClickListener,PlatformActionListener,Handler.Callback{
	/**
	 * Request codes for startActivityForResult; onActivityResult handles a non-cancelled return
	 * from any of these three screens the same way.
	 */
	private static final int ACTIVITY_RESIGTER = 10;
	private static final int ACTIVITY_FIND_PWD = 11;
	private static final int ACTIVITY_THIRD_LOGIN = 12;
	/**
	 * Message what codes posted by the platform callbacks and dispatched in handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Task id given to addTask for the password login and matched first in onNetFinished.
	 */
	private static final int NET_REQ_LOGIN = 2;

	protected EditText mUserNameEditText;
	protected EditText mPasswordEditText;
	/**
	 * Mobile number from the launch Intent extra "mobile". It prefills the username field and
	 * fills an empty mobile on the logged-in user.
	 */
	private String mMobile;
	/**
	 * Trimmed username from the last form submission, later saved as the auto-login name after a
	 * successful login.
	 */
	private String mUsername;
	private String mPassword;
	protected TextView missPwd;
	private LinearLayout loginWechatContiner;
	private UserInfo userInfo=new UserInfo();
	private LinearLayout loginQqContainer;
	private LinearLayout loginSinaContainer;
	private Handler handler;
	private String thirdtype;//第三方登录类型
	/**
	 * Platform profile values captured in handleMessage and reused in the task 985 branch, either
	 * for ThirdPartyLoginActivity or for saveThirdPartyInfo.
	 */
	private String userId;
	private String userName;
	private String userLogo;
	private String userSex;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMobile = getIntent().getStringExtra("mobile");
		// Created on the main thread in onCreate, so messages posted from the platform callbacks
		// are handled on that thread.
		handler = new Handler(this);
		setActionBarContentView(R.layout.vg_login);

		// R.string.register doubles as the item id that onEvent switches on.
		addActionBarItem("注册", R.string.register);
		getGDActionBar().setTitle("微歌");

		missPwd = (TextView) findViewById(R.id.missPwd);
		missPwd.setOnClickListener(this);

		mUserNameEditText = (EditText)findViewById(R.id.vg_userName);
		if (!TextUtils.isEmpty(mMobile)) {
			mUserNameEditText.setText(mMobile);
		}
		mUserNameEditText.requestFocus();
		mUserNameEditText.setFocusable(true);
		//弹出键盘
		final	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(mUserNameEditText.getWindowToken(), 0);
		
		mPasswordEditText = (EditText)findViewById(R.id.vg_passWord);
		
		final Button okLoginBt=(Button)findViewById(R.id.loadingButton);
		okLoginBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				doActionEnterLaunch();
			}
		});

		// Pressing the IME Done action in the username field submits the form just like the login
		// button. Other actions return false so they keep their default handling.
		mUserNameEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean result = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					doActionEnterLaunch();
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		
		// Any change to the username clears the password field. This includes the setText call
		// below for the saved username, but not the earlier one for mMobile, which runs before
		// this watcher is added.
		mUserNameEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				mPasswordEditText.setText("");
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		
		// The saved username is prefilled only when both a username and a password are stored. The
		// password itself is never filled in here.
		final String username = Config.getInstance().getUserName();
		final String password = Config.getInstance().getPassword();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
			mUserNameEditText.setText(username);
		
		loginWechatContiner = (LinearLayout) findViewById(R.id.login_wechat_container);
		loginQqContainer = (LinearLayout)findViewById(R.id.login_qq_container);
		loginSinaContainer = (LinearLayout)findViewById(R.id.login_sina_container);

		loginWechatContiner.setOnClickListener(this);
		loginQqContainer.setOnClickListener(this);
		loginSinaContainer.setOnClickListener(this);

		// Each platform button records its platform NAME in thirdtype before authorizing, so later
		// steps can tell which platform a result belongs to.
		loginWechatContiner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdtype = Wechat.NAME;
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
			}
		});
		loginQqContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdtype = QZone.NAME;
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				authorize(qzone);
			}
		});
		loginSinaContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdtype = SinaWeibo.NAME;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
			}
		});

	}
	
	@Override
	public boolean onEvent(final int item) {
        // Only the register item is handled; every other item returns false.
        switch (item) {
        case R.string.register:{
            final Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, ACTIVITY_RESIGTER);
            return true;
        }}
		return false;
	}

	protected void doActionEnterLaunch() {
		// Both fields are trimmed, so leading and trailing spaces are never submitted.
		mUsername = mUserNameEditText.getText().toString().trim();
		mPassword = mPasswordEditText.getText().toString().trim();
		
		// Location is read from the DeviceConfig static fields at the moment of submission.
		doActionEnterLaunch(mUsername, mPassword, DeviceConfig.latitude, DeviceConfig.longitude);
	}
	
	protected void doActionEnterLaunch(final String username, final String password, final double latitude, final double longitude) {
		// Both fields must pass Utility.requiredFieldValid. Otherwise only a toast is shown and no
		// task is queued.
		if (Utility.requiredFieldValid(username) 
				&& Utility.requiredFieldValid(password)) {
			addTask(NET_REQ_LOGIN, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(final ResponseResult result)
				{
					Object data = null;
					// Exceptions are printed and swallowed, so the runner then returns null data.
					try {
						// The password is passed through Encrypt.md5 before the login call.
						data = mApp.getWebServiceController("demo").login(username, Encrypt.md5(password), false, latitude, longitude);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					return data;
				}
			});
		} else {
			Toast.makeText(this, R.string.invalid_username_or_password_prompt, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens FindpwdActivity under ACTIVITY_FIND_PWD; a non-cancelled return from it closes this
	 * screen in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loadingButton:
			 intent  = new Intent(this, MainActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			break;
		case R.id.missPwd:
			 intent = new Intent(this, FindpwdActivity.class);
			 startActivityForResult(intent, ACTIVITY_FIND_PWD);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(final int request, final int result, final Intent data) {
		// onActivityResultInner sees the result first. Only when it does not consume the result
		// and the child did not cancel does a known request close this screen. Example:
		// RegisterActivity returning RESULT_OK makes this screen call onBackAction(RESULT_OK).
		if (!onActivityResultInner(request, result, data) && result != RESULT_CANCELED) {
			switch (request) {
				case ACTIVITY_RESIGTER: {
					onBackAction(RESULT_OK);
					break;
				}
				case ACTIVITY_FIND_PWD:{
					onBackAction(RESULT_OK);
					break;
				}
				case ACTIVITY_THIRD_LOGIN:
					onBackAction(RESULT_OK);
					break;
			}
		}
	}

	@Override
	public void onNetFinished(final int taskId, final int subId, final ResponseResult result) {
		switch (taskId) {
		case NET_REQ_LOGIN:
			// Code 0 means success; any other code shows the server's msg as a toast.
			switch(result.code) {
			case 0:
			    // Content must be a Contact. Any other object sets mApp.mUserInfo to null.
			    if (result.mContent instanceof Contact) {
			        mApp.mUserInfo = (Contact) result.mContent;
			        Config.getInstance().updateUserInfo();
			        if (mApp.mUserInfo != null)
			        {
			        	// With no logo URL, a default is chosen by sex: 0 gives the boy image and
			        	// any other value the girl image.
			        	if (TextUtils.isEmpty(mApp.mUserInfo.logoUrl))
			        	{
			        		if(mApp.mUserInfo.sex== 0){
			        			mApp.mUserInfo.logoUrl = "/userlogo/default_boy2.png";
			        			}else{
			        				mApp.mUserInfo.logoUrl = "/userlogo/default_girl2.png";
			        			}
						}

		        		// The mobile from the launch extra is used only when the server left
		        		// mobile empty.
		        		if (TextUtils.isEmpty(mApp.mUserInfo.mobile) && !TextUtils.isEmpty(mMobile))
		        			mApp.mUserInfo.mobile = mMobile;

		        		// Auto-login stores the typed username together with the password from the
		        		// returned Contact, not the typed password.
		        		Config.getInstance().setAutoLogin(true, mUsername, mApp.mUserInfo.passWord);

			            // This branch does not close the screen; onBackAction is reached only from
			            // the task 14 branch.
			            getGroups("1", 0, Integer.MAX_VALUE);
			        }
			    }
				else {
			        mApp.mUserInfo = null;
			    }
				break;
			default:
				showToast(result.msg);
				break;
			}
			break;

		    case 14:
		        if (result.code == 0) {
		            // Relies on mApp.mUserInfo having been set by an earlier successful login
		            // branch. The content is stored as a raw List.
		            mApp.mUserInfo.groups = (List) result.mContent;
					onBackAction(RESULT_OK);
		        }
		        break;
			// Handled like the password login, except that auto-login stores userCode and the
			// login type from thirdtype is saved. A further login with the MD5 of userCode also
			// sets mSNSLogined.
			case 978:
				switch(result.code) {
					case 0:
						if (result.mContent instanceof Contact) {
							mApp.mUserInfo = (Contact) result.mContent;
							Config.getInstance().updateUserInfo();
							if (mApp.mUserInfo != null)
							{
								if (TextUtils.isEmpty(mApp.mUserInfo.logoUrl))
								{
									if(mApp.mUserInfo.sex== 0){
										mApp.mUserInfo.logoUrl = "/userlogo/default_boy2.png";
									}else{
										mApp.mUserInfo.logoUrl = "/userlogo/default_girl2.png";
									}
								}
								Config.getInstance().setAutoLogin(true, mApp.mUserInfo.userCode, mApp.mUserInfo.passWord);
								Config.getInstance().setThirdPartyLoginType(thirdtype);
								//环信登录
								mApp.mUserInfo.mSNSLogined = HXSDKHelper.getInstance().login(Encrypt.md5(mApp.mUserInfo.userCode), mApp.mUserInfo.passWord);
							}
							getGroups("1", 0, Integer.MAX_VALUE);
						}
						else {
							mApp.mUserInfo = null;
						}
						break;
					default:
						showToast(result.msg);
						break;
				}
				break;
			case 985:
				if(result.code==0){
					// path returns a missing node instead of null, so an absent userCode gives
					// empty text and takes the first branch.
					String userCode = ((JsonNode)result.mContent).path("userCode").asText();
					if(TextUtils.isEmpty(userCode)){
						// With no userCode, ThirdPartyLoginActivity is opened with the captured
						// profile and the platform name. Its non-cancelled result closes this
						// screen through ACTIVITY_THIRD_LOGIN.
						startActivityForResult(ThirdPartyLoginActivity.getIntent(this,getThirdType(thirdtype),userId,userName,userLogo,userSex).putExtra("platform", thirdtype),ACTIVITY_THIRD_LOGIN);
					}else{
						// With a userCode, the platform link is saved with the captured profile
						// and the returned userCode.
						saveThirdPartyInfo(1, userId, getThirdType(thirdtype), userCode, userName, userLogo, userSex,"true","");//登錄類型(1:QQ, 2:微信, 3:微博)
					}
				}else {
					showToast(result.msg);
				}

				break;
		}
	}

	/**授权*/
	private void authorize(Platform plat) {
		// A platform name ShareSDK does not resolve leaves nothing to authorize.
		if (plat == null) {
			return;
		}
		// Registers this activity for onComplete, onError and onCancel and turns SSO off.
		// showUser(null) starts the request whose outcome arrives with action ACTION_USER_INFOR.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**第三方登录回调*/
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		// Only user-info results are forwarded. The platform name and result map are packed into
		// msg.obj, and handleMessage unpacks them in that order.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(), res};
			handler.sendMessage(msg);
		}
	}

	/**
	 * The stack trace is printed for every action, but only a user-info failure posts
	 * MSG_AUTH_ERROR.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**处理第三方登录回调信息*/
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false in every case.
		switch(msg.what) {
			case MSG_AUTH_CANCEL: {//授权取消
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_ERROR: {//授权错误
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_COMPLETE: {//授权完成
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				Object[] objs = (Object[]) msg.obj;
				String plat = (String) objs[0];
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) objs[1];
				String gender;
					// Profile values are read from platform.getDb() after ShareSDK resolves the
					// name carried in the message.
					Platform platform = ShareSDK.getPlatform(plat);
					if (platform != null) {
						//登陆之后就从数据库将用户信息取出来，然后传递给后台！
						if("m".equals(platform.getDb().getUserGender())){
							userInfo.setUserGender(UserInfo.Gender.BOY);
							gender="0";

						}else{
							userInfo.setUserGender(UserInfo.Gender.GIRL);
							gender="1";
						}
						userInfo.setUserIcon(platform.getDb().getUserIcon());
						userInfo.setUserName(platform.getDb().getUserName());
						userInfo.setUserNote(platform.getDb().getUserId());
						((TextView) findViewById(R.id.message))
								.setText("性别" + gender + "头像" + platform.getDb().getUserIcon()
										+ "名称" + platform.getDb().getUserName() + "note" + platform.getDb().getUserId());
						platform.getDb().getUserIcon();
						// These fields keep the profile for the later task 985 branch, which runs
						// after thirdLoginValidate returns.
						userId=platform.getDb().getUserId();
						userName=platform.getDb().getUserName();
						userLogo=platform.getDb().getUserIcon();
						userSex=gender;
						// thirdtype still holds the NAME set by the button that started this
						// authorization. Example: the QQ button gives QZone.NAME, which
						// getThirdType turns into "1".
						thirdLoginValidate(1,platform.getDb().getUserId(), getThirdType(thirdtype));//登录验证

				}
			} break;
		}
		return false;
	}

	/**
	 *说明：登录类型(1:QQ, 2:微信, 3:微博)
	 */
	private String getThirdType(String thirdtype) {
		  // Comparison is by equals on the constant, so null or any unknown name falls through to
		  // an empty string, which callers pass on unchanged.
		  if (QZone.NAME.equals(thirdtype)){
			  return  "1";
		  }else if (Wechat.NAME.equals(thirdtype)){
			  return  "2";
		  }else if(SinaWeibo.NAME.equals(thirdtype)){
			  return  "3";
		  }else{
			  return  "";
		  }
	}
}
