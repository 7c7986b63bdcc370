/*
 * Lists the logged-in user's pictures through MemberListActivity's paging by asking for the
 * "gallery" list, and builds each row as a GalleryListItem that shows one picture across the full
 * width.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.Logo;

/**
 * The logged-in user's photos ("gallery": user/ListImages.cmd), one picture a row.
 */
public class GalleryActivity extends MemberListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("相册");
	}

	@Override
	protected String listName() {
		return "gallery";
	}

	@Override
	protected BaseListItem newRow(Context context, ImageWrapper imageWrapper) {
		return new GalleryListItem(context, imageWrapper);
	}

	static class GalleryListItem extends BaseListItem {
		private ImageView mImage;

		GalleryListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mImage = new ImageView(context);
			mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Converts 160 dp to pixels, so the row is 320 px tall at density 2.0 and 240 px tall
			// at 1.5.
			int height = (int) (160 * context.getResources().getDisplayMetrics().density);
			addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		@Override
		public void onBind() {
			Logo logo = (Logo) mContent;
			// imgUrl is used when it is non-empty; a null or empty imgUrl falls back to picUrl,
			// which may itself be null.
			String url = logo.imgUrl != null && logo.imgUrl.length() > 0 ? logo.imgUrl : logo.picUrl;
			// Without an image wrapper, nothing is loaded into the view.
			if (mImageWrapper != null) {
				mImageWrapper.displayImage(url, mImage);
			}
		}
	}
}
