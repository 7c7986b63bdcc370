/*
 * Collects a mentor application: name, ID number and phone from the form, two ID card pictures,
 * and the shops served. Tapping a card records its side in mPicking; the photo then returns from
 * the camera or album through onActivityResult, goes to the system crop screen, and the cropped
 * bitmap is handed to updateImage, while upload results arriving in onNetFinished as task 989 fill
 * mIdCardUrls. The shop picker's result replaces the user's business list, and onNext validates
 * everything before opening the confirmation screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.PickPhotoTypeDialog;

import greendroid.app.GDActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The mentor application form: real name, ID number, service phone and the two ID card pictures
 * (each picked, cropped and uploaded as at registration), and the shops served (picked from the
 * business list; they become the user's businesses, which the next step lists and sends). The details then go to
 * MentorApplyMessageActivity, which confirms and submits them; its RESULT_OK closes this form.
 */
public class MentorApplyActivity extends GDActivity {

	private static final int REQUEST_CROP = 9987;
	private static final int ACTIVITY_CONFIRM = 1;
	private static final int ACTIVITY_SHOPS = 2;
	private static final int FRONT = 0;
	private static final int BACK = 1;

	private EditText mTrueName;
	private EditText mIdentification;
	private EditText mServicePhone;
	private TextView mShops;
	/**
	 * Both arrays are indexed by FRONT (0) and BACK (1); a URL entry stays null until that side's
	 * upload succeeds.
	 */
	private ImageView[] mIdCardViews = new ImageView[2];
	private String[] mIdCardUrls = new String[2];
	/**
	 * Records which side the next cropped picture belongs to; it is set before the dialog opens
	 * and read when the crop returns, so only one side can be in progress at a time.
	 */
	private int mPicking = FRONT;
	private PickPhotoTypeDialog mPickPhotoDialog;
	private ImageWrapper mImageWrapper;

	public static Intent getIntent(Context context) {
		return new Intent(context, MentorApplyActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_mentor_apply);
		setTitle("申请认证");
		mImageWrapper = new ImageWrapper(this);
		mTrueName = (EditText) findViewById(R.id.mentor_apply_truename);
		mIdentification = (EditText) findViewById(R.id.mentor_apply_identification);
		mServicePhone = (EditText) findViewById(R.id.mentor_apply_phone);
		// Pre-fills the service phone with the account's mobile number when a user is known.
		if (mApp.mUserInfo != null) {
			mServicePhone.setText(mApp.mUserInfo.mobile);
		}
		mIdCardViews[FRONT] = (ImageView) findViewById(R.id.mentor_apply_idcard_front);
		mIdCardViews[BACK] = (ImageView) findViewById(R.id.mentor_apply_idcard_back);
		mIdCardViews[FRONT].setOnClickListener(this);
		mIdCardViews[BACK].setOnClickListener(this);
		mShops = (TextView) findViewById(R.id.mentor_apply_shops);
		mShops.setOnClickListener(this);
		findViewById(R.id.mentor_apply_next).setOnClickListener(this);
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.mentor_apply_idcard_front:
			pickPhoto(FRONT);
			return true;
		case R.id.mentor_apply_idcard_back:
			pickPhoto(BACK);
			return true;
		case R.id.mentor_apply_shops:
			// The business list opened with mode 2 returns the chosen ids and names, which are
			// read under ACTIVITY_SHOPS.
			startActivityForResult(new Intent(this, BusinessListActivity.class).putExtra("mode", 2), ACTIVITY_SHOPS);
			return true;
		case R.id.mentor_apply_next:
			onNext();
			return true;
		default:
			return false;
		}
	}

	private void pickPhoto(int which) {
		mPicking = which;
		if (mPickPhotoDialog == null) {
			mPickPhotoDialog = new PickPhotoTypeDialog(this);
		}
		// A second tap while the dialog is open neither reshows nor retitles it, although mPicking
		// has already switched to the tapped side.
		if (!mPickPhotoDialog.isShowing()) {
			mPickPhotoDialog.show();
			mPickPhotoDialog.setTitle(which == FRONT ? "身份证正面" : "身份证反面");
		}
	}

	private void onNext() {
		String trueName = mTrueName.getText().toString().trim();
		String identification = mIdentification.getText().toString().trim();
		String servicePhone = mServicePhone.getText().toString().trim();
		// With no logged-in user the form simply closes; otherwise the checks run in order and the
		// first one that fails shows its toast.
		if (mApp.mUserInfo == null) {
			finish();
		} else if (TextUtils.isEmpty(trueName)) {
			showToast("请输入真实姓名");
		} else if (identification.length() != 15 && identification.length() != 18) {
			showToast("请输入正确的身份证号");
		} else if (!AccountInfoActivity.isCellphone(servicePhone)) {
			showToast("请输入正确的手机号");
		} else if (mApp.mUserInfo.businesses == null || mApp.mUserInfo.businesses.isEmpty()) {
			showToast("请选择您所属的夜店");
		} else if (TextUtils.isEmpty(mIdCardUrls[FRONT]) || TextUtils.isEmpty(mIdCardUrls[BACK])) {
			showToast("请上传身份证正反面照片");
		} else {
			startActivityForResult(MentorApplyMessageActivity.getIntent(this, mApp.mUserInfo.nickName,
					trueName, identification, servicePhone, mIdCardUrls[FRONT], mIdCardUrls[BACK]),
					ACTIVITY_CONFIRM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that onActivityResultInner takes stop here, and so does any result other than
		// RESULT_OK.
		if (onActivityResultInner(requestCode, resultCode, data) || resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ACTIVITY_CONFIRM:
			// Once the confirmation screen reports RESULT_OK, this passes success up to the caller
			// and closes the form.
			setResult(RESULT_OK);
			finish();
			break;
		case ACTIVITY_SHOPS:
			ArrayList<Integer> ids = data.getIntegerArrayListExtra(BusinessListActivity.RESULT_ID);
			ArrayList<String> names = data.getStringArrayListExtra(BusinessListActivity.RESULT_NAME);
			// The previous selection is replaced, not merged; ids and names are read as parallel
			// lists, so index i of one matches index i of the other.
			mApp.mUserInfo.businesses = new ArrayList<Business>();
			for (int i = 0; i < ids.size(); i++) {
				Business shop = new Business();
				shop.shopId = ids.get(i);
				// Both name fields get the same text, so the message adapter prints it whether it
				// reads shopsName or name.
				shop.name = shop.shopsName = names.get(i);
				mApp.mUserInfo.businesses.add(shop);
			}
			// For example, names ["A", "B"] show as "A,B".
			mShops.setText(TextUtils.join(",", names));
			break;
		case PickPhotoTypeDialog.REQUEST_CAMERA:
			// The camera wrote its picture to the file at mApp.mTakePhotoUrl; that file is turned
			// into a URI and sent to the crop screen.
			startPhotoZoom(PickPhotoTypeDialog.photoUri(new File(mApp.mTakePhotoUrl)));
			break;
		case PickPhotoTypeDialog.REQUEST_ALBUM:
			startPhotoZoom(data.getData());
			break;
		case REQUEST_CROP:
			// The crop screen returns the bitmap inline under the "data" extra; a missing intent,
			// extras bundle or bitmap leaves the card unchanged.
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					// The side held in mPicking is passed along with the bitmap.
					updateImage(mPicking, 4, null, photo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the system crop action for a 3:2 selection scaled to 360x240 and returned inline; read
	 * permission is granted so that the crop app can open content URIs that come from the album.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		// 989: a picture is uploaded, subId says which side
		if (taskId == 989 && (subId == FRONT || subId == BACK)) {
			// On success, the server's content is the stored picture URL, which is kept for onNext
			// and shown in that side's view; otherwise the server's message is toasted and the
			// side stays as it was.
			if (result.code == 0) {
				mIdCardUrls[subId] = (String) result.mContent;
				mImageWrapper.displayImage(mIdCardUrls[subId], mIdCardViews[subId]);
			} else {
				showToast(result.msg);
			}
		}
	}
}
