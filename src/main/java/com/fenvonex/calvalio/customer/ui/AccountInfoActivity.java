/*
 * Shows the logged-in user's profile as rows built from mApp.mUserInfo and lets the avatar and
 * nick name be changed. A nick-name edit goes straight to commitData. An avatar change runs the
 * camera or album, then the system crop, then updateImage, and a successful task 989 reply passes
 * its path to commitData as logoUrl. Each commit is queued as task NET_REQ_COMMIT; onNetFinished
 * swaps in the returned user, saves it through Config and rebuilds the list.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravobex.studio.util.StringUtil;
import com.calvalio.weik.mobile.R;
import com.evrira.util.ViewUtils;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.wigdet.AccountMenuAdapter;
import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.InputDialog;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.PickPhotoTypeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendroid.app.GDActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's account: avatar, nick name, sex, age and mobile. The avatar (picked,
 * cropped and uploaded as at registration) and the nick name can be changed; each change is sent
 * with changeUserInfo and the reply's user replaces mUserInfo.
 */
public class AccountInfoActivity extends GDActivity implements AdapterView.OnItemClickListener {

	/**
	 * Task id of every changeUserInfo request, so onNetFinished can tell those replies from the
	 * upload reply under 989.
	 */
	private static final int NET_REQ_COMMIT = 1;
	/**
	 * Must differ from PickPhotoTypeDialog's camera and album codes, since onActivityResult
	 * switches on all three.
	 */
	private static final int REQUEST_CROP = 9987;

	private ListView mList;
	private AccountMenuAdapter mAdapter;
	/**
	 * Created on the first avatar tap and reused after that.
	 */
	private PickPhotoTypeDialog mPickPhotoDialog;

	/**
	 * True for an 11-digit mainland mobile number.
	 */
	public static boolean isCellphone(String str) {
		return StringUtil.isMobile(str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_account_info);
		getGDActionBar().setTitle("个人资料");
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(this);
		updateList();
	}

	void updateList() {
		Contact user = mApp.mUserInfo;
		if (user == null) {
			// With no user there is nothing to show, and returning here keeps the rows from
			// reading a null user.
			finish();
			return;
		}
		List<Object> items = new ArrayList<Object>();
		// The empty category row comes first and is not an Item, so onItemClick ignores a tap on
		// it.
		items.add(new Category(""));
		items.add(new Item(R.string.account_avator));
		items.add(new Item(R.string.account_nickname, user.nickName));
		// sex 0 shows 男; any other value shows 女.
		items.add(new Item(R.string.account_sex, user.sex == 0 ? "男" : "女"));
		items.add(new Item(R.string.account_age, String.valueOf(mApp.age(user.age))));
		// A user with an empty mobile shows userCode in its place.
		items.add(new Item(R.string.account_mobile, TextUtils.isEmpty(user.mobile) ? user.userCode : user.mobile));
		// A fresh adapter on each call, so after a successful commit the rows show the new user.
		mAdapter = new AccountMenuAdapter(this, items, user);
		mList.setAdapter(mAdapter);
	}

	/**
	 * Called by AccountMenuAdapter for each row: the avatar row shows the user's picture.
	 */
	public void onBind(ViewGroup v, Item item) {
		// Looked up by tag so an existing avatar view is reused instead of added twice; rows other
		// than the avatar row hide it.
		ImageView avatar = (ImageView) v.findViewWithTag("avatar");
		if (item.mId != R.string.account_avator) {
			if (avatar != null) avatar.setVisibility(View.GONE);
			return;
		}
		if (avatar == null) {
			avatar = new ImageView(this);
			avatar.setTag("avatar");
			int size = ViewUtils.dpToPx(this, 48);
			v.addView(avatar, new LinearLayout.LayoutParams(size, size));
		}
		avatar.setVisibility(View.VISIBLE);
		if (mApp.mUserInfo != null && !TextUtils.isEmpty(mApp.mUserInfo.logoUrl)) {
			// logoUrl is joined to mPhotoPath to make the image address.
			ImageLoader.getInstance().displayImage(mApp.mPhotoPath + mApp.mUserInfo.logoUrl, avatar);
		} else {
			avatar.setImageResource(R.drawable.ic_person);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = mAdapter.getItem(position);
		if (o instanceof Item) {
			onEvent(((Item) o).mId);
		}
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.string.account_avator:
			if (mPickPhotoDialog == null) {
				mPickPhotoDialog = new PickPhotoTypeDialog(this);
			}
			if (!mPickPhotoDialog.isShowing()) {
				mPickPhotoDialog.show();
				mPickPhotoDialog.setTitle("修改头像");
			}
			return true;
		case R.string.account_nickname: {
			final InputDialog dialog = new InputDialog(this);
			dialog.show();
			dialog.setTitle("修改昵称");
			// Relies on mUserInfo being set, as updateList closes the screen otherwise.
			dialog.setContent(mApp.mUserInfo.nickName);
			dialog.setOnCommitListener(new InputDialog.OnCommitListener() {
				@Override
				public void onCommit(DialogInterface d, String content) {
					// The dialog stays open on bad input: an empty name or a 9-character name
					// shows the toast and nothing is sent.
					if (TextUtils.isEmpty(content) || content.length() > 8) {
						showToast("请输入昵称且不可大于8个字");
						return;
					}
					d.dismiss();
					commitData("nickName", content);
				}
			});
			return true;
		}
		default:
			return false;
		}
	}

	void commitData(final String keyName, final String keyValue) {
		// Read before the task is queued, so the request names the user at the time of the edit.
		final String userCode = mApp.mUserInfo.userCode;
		addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					WebServiceController manager = (WebServiceController) mApp
							.getWebServiceController("demo");
					return manager.changeUserInfo(keyName, keyValue, userCode, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResultInner gets the first say; a cancelled result from any screen stops here
		// before data is read.
		if (onActivityResultInner(requestCode, resultCode, data) || resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PickPhotoTypeDialog.REQUEST_CAMERA:
			// The camera wrote its picture to mTakePhotoUrl, so the crop input comes from that
			// file rather than from data.
			startPhotoZoom(PickPhotoTypeDialog.photoUri(new File(mApp.mTakePhotoUrl)));
			break;
		case PickPhotoTypeDialog.REQUEST_ALBUM:
			startPhotoZoom(data.getData());
			break;
		case REQUEST_CROP:
			// A crop that returns no extras or no "data" bitmap is ignored.
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					updateImage(0, 4, null, photo);
				}
			}
			break;
		default:
			break;
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop screen read the content Uri it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 240x240 output gives a square avatar, and return-data puts the bitmap
		// itself in the result extras under "data".
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_COMMIT:
			// Any code other than 0 shows the server's msg and leaves the user unchanged.
			if (result.code == 0) {
				if (result.mContent instanceof Contact) {
					Contact user = (Contact) result.mContent;
					// groups and walletToken are carried over from the current user so the swap
					// keeps them.
					user.groups = mApp.mUserInfo.groups;
					user.walletToken = mApp.mUserInfo.walletToken;
					mApp.mUserInfo = user;
				}
				// Runs even when mContent is not a Contact; the list is then rebuilt from
				// whichever user is current.
				Config.getInstance().updateUserInfo();
				updateList();
				// Tells the opening screen the profile changed.
				setResult(RESULT_OK);
			} else {
				showToast(result.msg);
			}
			break;
		// the new avatar is uploaded: its path becomes the user's logo
		case 989:
			if (result.code == 0) {
				// The reply's content is the new image path; committing it as logoUrl starts a
				// NET_REQ_COMMIT task.
				commitData("logoUrl", (String) result.mContent);
			} else {
				showToast(result.msg);
			}
			break;
		default:
			break;
		}
	}
}
