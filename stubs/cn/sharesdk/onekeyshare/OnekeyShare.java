package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the OneKeyShare panel: takes the content to share (kept nowhere, as no platform
 * can share here); show() lets the user pick a platform from a plain list (or uses the one set
 * with setPlatform), runs the customize callback and shares to that Platform, whose share service
 * is not available here (its listener, if any, gets an error).
 */
public class OnekeyShare {

	private static final String[] PLATFORMS = { "SinaWeibo", "QZone", "QQ", "Wechat", "WechatMoments" };

	private String mPlatform;
	private ShareContentCustomizeCallback mCallback;

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	/** Sign-in through the platforms' own apps; there are none here. */
	public void disableSSOWhenAuthorize() {
	}

	/** The panel here is always a plain dialog. */
	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		if (!TextUtils.isEmpty(mPlatform)) {
			shareTo(mPlatform);
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("分享")
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						shareTo(PLATFORMS[which]);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void shareTo(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		if (platform == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		if (mCallback != null) {
			mCallback.onShare(platform, params);
		}
		platform.share(params);
	}
}
