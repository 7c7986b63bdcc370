package com.fenvonex.calvalio.customer.wigdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrira.base.data.Content;
import com.fenvonex.calvalio.customer.RoadApp;
import com.calvalio.weik.mobile.R;

import java.io.File;

/**
 * Bottom sheet choosing where a picture comes from. The camera writes to a new file whose path
 * is kept in RoadApp.mTakePhotoUrl and answers request REQUEST_CAMERA; the album answers
 * REQUEST_ALBUM with the picked picture as the result's data. Both are received in the
 * activity's onActivityResult.
 */
public class PickPhotoTypeDialog extends Dialog implements View.OnClickListener {

	public static final int REQUEST_CAMERA = 9988;
	public static final int REQUEST_ALBUM = 9989;

	private Activity mActivity;

	public PickPhotoTypeDialog(Activity activity) {
		super(activity, R.style.action_sheet_no_animation);
		mActivity = activity;
		setContentView(R.layout.pick_photo_type_dialog);
		findViewById(R.id.pick_photo_camera).setOnClickListener(this);
		findViewById(R.id.pick_photo_album).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.pick_photo_camera:
			takePhoto();
			break;
		case R.id.pick_photo_album:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			start(pick, REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		File dir = mActivity.getExternalCacheDir();
		if (dir == null) {
			dir = mActivity.getCacheDir();
		}
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		if (mActivity.getApplication() instanceof RoadApp) {
			((RoadApp) mActivity.getApplication()).mTakePhotoUrl = file.getAbsolutePath();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri(file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, REQUEST_CAMERA);
	}

	/** The address other apps get for a photo file: the app's provider serves it (RoadProvider.openFile). */
	public static Uri photoUri(File file) {
		return Uri.parse("content://" + Content.Table.AUTHORITY + "/photo/" + file.getName());
	}

	private void start(Intent intent, int requestCode) {
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// no camera or gallery app
			Toast.makeText(mActivity, "无法打开", Toast.LENGTH_SHORT).show();
		}
	}
}
