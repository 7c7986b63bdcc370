package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.Logo;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The logged-in user's photos ("gallery": user/ListImages.cmd), one picture a row.
 */
public class GalleryActivity extends GDListActivity {
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("相册");
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				return new GalleryListItem(context, mImageWrapper);
			}
		};
		setListAdapter(mAdapter);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", mApp.mUserInfo == null ? "" : String.valueOf(mApp.mUserInfo.memberId));
			return mApp.getWebServiceController("demo").listContents("gallery", pageNo, pageSize, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object onLoadMore() {
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	static class GalleryListItem extends BaseListItem {
		private ImageView mImage;

		GalleryListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mImage = new ImageView(context);
			mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int height = (int) (160 * context.getResources().getDisplayMetrics().density);
			addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		@Override
		public void onBind() {
			Logo logo = (Logo) mContent;
			String url = logo.imgUrl != null && logo.imgUrl.length() > 0 ? logo.imgUrl : logo.picUrl;
			if (mImageWrapper != null) {
				mImageWrapper.displayImage(url, mImage);
			}
		}
	}
}
