/*
 * Second registration step. It takes the phone number, code and password from RegisterActivity's
 * extras, collects an avatar, a nickname, a sex and a birth date, and calls registerUser. The
 * avatar goes from PickPhotoTypeDialog to the camera or album, then through a crop intent (request
 * 9987) to updateImage. The case 989 branch of onNetFinished then sets mLogoUrl, which
 * registration requires. After registering, it saves the credentials to Config and logs in with
 * them. It then opens RegisterSuccessActivity and, once that returns, MainActivity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.wigdet.PickPhotoTypeDialog;
import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Encrypt;
import com.bravobex.studio.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.io.File;
import java.util.Calendar;

import org.codehaus.jackson.JsonNode;

public class RegisterNextActivity extends GDActivity implements View.OnClickListener {

	private final static int NET_REQ_GET_VERIFY_CODE = 1;
	private final static int NET_REQ_REGISTER = 2;
	private final static int NET_REQ_AUTO_LOGIN = 3;
	/**
	 * Request code for the success screen, matched in onActivityResult. It is separate from the
	 * task ids handled in onNetFinished.
	 */
	private final static int ACTIVITY_REGISTER_SUCCESS = 3;
	private Button registerButton;
	private String url;
	private EditText userName;
	private PickPhotoTypeDialog mPickPhotoDialog;
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	private TextView birth;
	/**
	 * Index 0 is the male icon and index 1 the female icon, matching the argument of changeSex.
	 */
	private ImageView[] chooseSex = new ImageView[2];
	private LinearLayout mView, wmView;
	private ImageView registerImg;
	private String mLogoUrl;
	private String ucode;
	private String verify;
	private String pwd;
	
	/** 圆形图片显示参数*/
	private DisplayImageOptions mCircleDisplayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These are held for the registerUser call and for saving the auto-login credentials.
		ucode = this.getIntent().getStringExtra("ucode");
		verify = this.getIntent().getStringExtra("verify");
		pwd = this.getIntent().getStringExtra("pwd");
		
		setActionBarContentView(R.layout.vg_register_next);
		getGDActionBar().setTitle("完善资料");
		mCircleDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_gray_round)
				.showImageForEmptyUri(R.drawable.ic_person)
				.showImageOnFail(R.drawable.ic_person).cacheInMemory()
				.cacheOnDisc().displayer(new CircleBitmapDisplayer(this))
				.build();
		registerButton = (Button) findViewById(R.id.registerButton);
		userName = (EditText) findViewById(R.id.regist_username);
		birth = (TextView) findViewById(R.id.regist_userbirth);
		birth.setOnClickListener(this);
		Display display = this.getWindowManager().getDefaultDisplay();
		// The button is 5/6 of the display width, so a 720 px screen gives a 600 px button.
		int registerButtonWidth = display.getWidth() * 5 / 6;
		registerButton.setWidth(registerButtonWidth);
		registerButton.setOnClickListener(this);
		registerImg = (ImageView) findViewById(R.id.register_img);
		registerImg.setOnClickListener(this);

		mView = (LinearLayout) findViewById(R.id.register_sex_mlayout);
		mView.setOnClickListener(this);
		chooseSex[0] = (ImageView) findViewById(R.id.register_sex_m);
		wmView = (LinearLayout) findViewById(R.id.register_sex_wmlayout);
		wmView.setOnClickListener(this);
		chooseSex[1] = (ImageView) findViewById(R.id.register_sex_wm);
		// Preselects index 0, which also sets mSex to 0 and url to the boy default path.
		changeSex(0);
	}

	@Override
	public boolean onEvent(int nFeatureId) {
		// Returns true for the view ids handled here and false for all others.
		boolean handled = false;
		switch (nFeatureId) {
		case R.id.registerButton:
			onRegisterAction();
			handled = true;
			break;
		case R.id.register_img:
			// The dialog is created once and reused. The isShowing check prevents showing it
			// twice.
			if (mPickPhotoDialog == null) {
				mPickPhotoDialog = new PickPhotoTypeDialog(this);
			}
			if (!mPickPhotoDialog.isShowing()) {
				mPickPhotoDialog.show();
				mPickPhotoDialog.setTitle("拍照");
			}
			handled = true;
			break;
		case R.id.register_sex_mlayout:
			changeSex(0);
			handled = true;
			break;
		case R.id.register_sex_wmlayout:
			changeSex(1);
			handled = true;
			break;
		case R.id.regist_userbirth:
			Calendar today = Calendar.getInstance();
			final int today_year = today.get(Calendar.YEAR);
			// Accepted birth years run from 80 years before the current year to 18 years before
			// it.
			final int begin_year = today_year - 80;
			final int end_year = today_year - 18;
			DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Only the year is checked. A rejected pick leaves the birth field unchanged.
					if (year < begin_year || year > end_year) {
						showToast("年份选择在" + begin_year + "年到" + end_year + "年哦");
						return;
					}
					Calendar c = Calendar.getInstance();
					// The month from the picker is zero-based, like Calendar's, so it is passed
					// through unchanged.
					c.set(year, monthOfYear, dayOfMonth);
					String str = DateUtil.toDateStr(c);
					birth.setText(str);
				}
			};
			// The month argument is zero-based, so the picker opens on 1 February, twenty years
			// before the current year.
			new DatePickerDialog(this, o, end_year-2, 1, 1).show();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * Resets both icons before marking the chosen one, then stores the index in mSex and picks the
	 * matching default avatar path.
	 */
	private void changeSex(int i) {
		for (int j = 0; j < 2; j++) {
			chooseSex[j].setImageResource(R.drawable.pay_icon_choose);
		}
		chooseSex[i].setImageResource(R.drawable.pay_icon_choose_s);
		this.mSex = i;
		if(mSex == 0) {
			url = "/userlogo/default_boy2.png";
		} else {
			url = "/userlogo/default_girl2.png";
		}
	}

	private void onVerifyAction() {
		final String ucode = this.ucode;
		if (AccountInfoActivity.isCellphone(ucode)) {
			addTask(NET_REQ_GET_VERIFY_CODE, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						WebServiceController webService = (WebServiceController) RoadApp.getApplication()
								.getWebServiceController("demo");

						return webService.requestVerifyCode(2, ucode, true, true, new IDataParser() {

							@Override
							public Object parse(String strHashCode, JsonNode jsonObject) {
								ResponseResult result = new ResponseResult(0,
										"已发送验证码到您手机,请注意查收");
								return result;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		} else {
			showToast("请输入正确的手机号");
		}
	}

	private void onRegisterAction() {
		final String regist_name = userName.getText().toString();
		final String regist_birth = birth.getText().toString();
		// Checks run in this order, with one toast for the first failure: avatar uploaded,
		// nickname of 1 to 8 characters that is not the hint text, birth date chosen, valid phone
		// number.
		if (TextUtils.isEmpty(mLogoUrl)) {
			showToast("请上传头像");
		} else if (TextUtils.isEmpty(regist_name) || regist_name.length() > 8 || "请输入用户昵称".equals(regist_name)) {
			showToast("请输入昵称且不可大于8个字");
		} else if (TextUtils.isEmpty(regist_birth)) {
			showToast("请选择出生日期");
		} else if (!StringUtil.isMobile(ucode)) {
			showToast("请输入正确的手机号");
		} else {
			// The runner reads mSex and mLogoUrl when it runs, while the nickname and birth date
			// are the final values captured here.
			addTask(NET_REQ_REGISTER, mNetworkManager.new NetRequireRunner() {

				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						WebServiceController webService = (WebServiceController) RoadApp.getApplication()
								.getWebServiceController("demo");

						return webService.registerUser(ucode, pwd, regist_name, mSex, regist_birth, mLogoUrl,
								verify, null, 1, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When onActivityResultInner reports the result as handled, nothing below runs.
		if(onActivityResultInner(requestCode, resultCode, data)) return;
		
		switch (requestCode) {
		// This branch runs before the cancel check, so returning from the success screen opens
		// MainActivity even when the result is RESULT_CANCELED.
		case ACTIVITY_REGISTER_SUCCESS:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		
		if(resultCode == RESULT_CANCELED) return;

		switch (requestCode) {
		// 拍照返回
		case PickPhotoTypeDialog.REQUEST_CAMERA:
			// The camera photo is read from the path stored in mApp.mTakePhotoUrl and sent to
			// cropping.
			File temp = new File(mApp.mTakePhotoUrl);
			Uri uri = PickPhotoTypeDialog.photoUri(temp);
			startPhotoZoom(uri);
			break;
		// 相册选图返回
		case PickPhotoTypeDialog.REQUEST_ALBUM:
			startPhotoZoom(data.getData());
			break;
		// 裁剪返回
		case 9987:
			// Because the crop intent sets return-data, the bitmap comes back in the "data" extra.
			// The null checks skip the update when no bitmap came back.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					// Passes the cropped bitmap to updateImage. The case 989 branch of
					// onNetFinished later records the logo path.
					updateImage(0, 4, null, photo);
				}
			}

			break;
		default:
			break;
		}
	}
	
	private void startPhotoZoom(Uri uri) {

		// Asks for a square 1:1 crop scaled to 240 by 240 and returned inline. Request code 9987
		// routes the result back to onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9987);
	}
	/**
	 * Holds 0 or 1 as set by changeSex, and is sent to registerUser as the sex.
	 */
	int mSex = 0;

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		super.onNetFinished(taskId, subId, result);
		switch (taskId) {
		case NET_REQ_GET_VERIFY_CODE:
			// Only failures are shown here.
			if (result.code != 0) {
				showToast(result.msg);
			}
			break;
		case NET_REQ_REGISTER:
			// Credentials are saved to Config before the login task is queued, because the runner
			// reads the username and password back from Config.
			if (result.code == 0) {
				
				// 配置文件保存登录状态
				Config.getInstance().setAutoLogin(true, ucode, Encrypt.md5(pwd));
				// 自动登录
				addTask(NET_REQ_AUTO_LOGIN, mNetworkManager.new NetRequireRunner() {
					@Override
					public Object onNetRequire(ResponseResult result) {
						try {
							String username = Config.getInstance().getUserName();
							String password = Config.getInstance().getPassword();

							WebServiceController webService = (WebServiceController) mApp
									.getWebServiceController("demo");

							return webService.login(username, password, true, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
			} else {
				showToast(result.msg);
			}
			break;
		
		case NET_REQ_AUTO_LOGIN:
			// Only a Contact payload counts as a login. If its logo is empty, it gets the default
			// image for its sex, with 0 meaning boy. Any other result clears mUserInfo.
			if (result.mContent instanceof Contact) {
        		mApp.mUserInfo = (Contact) result.mContent;
				if(TextUtils.isEmpty(mApp.mUserInfo.logoUrl)) {
					if(mApp.mUserInfo.sex == 0) {
						mApp.mUserInfo.logoUrl = "/userlogo/default_boy2.png";
					} else {
						mApp.mUserInfo.logoUrl = "/userlogo/default_girl2.png";
					}
				}
			} else {
        		// 登录失败
        		mApp.mUserInfo = null;
				showToast(result.msg);
        	}
			// The success screen opens whether or not the automatic login succeeded.
			startActivityForResult(RegisterSuccessActivity.class, ACTIVITY_REGISTER_SUCCESS);

			break;
		// 头像上传完成
		case 989:
			if (result.code == 0) {
				// The server path becomes mLogoUrl, which passes onRegisterAction's avatar check,
				// and is shown as mPhotoPath plus mLogoUrl.
				mLogoUrl = (String) result.mContent;

				mImageLoader.displayImage(
						mApp.mPhotoPath + mLogoUrl,
						registerImg, mCircleDisplayImageOptions, null);
			} else {
				showToast(result.msg);
			}
			break;
		}
	}
}
