/*
 * List adapter for praise rows. The constructor sets shared image options, and newView builds a
 * PraiseListItem that gets those options through the adapter's image wrapper. deleteFavorite
 * queues a cancel-favorite request on the hosting activity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

public class PraiseListAdapter extends BaseListAdapter {

	View.OnClickListener mViewListener;
	public PraiseListAdapter(Context context, View.OnClickListener listener) {
		super(context);
		mViewListener = listener;
		// Every stub, empty URI or failed load shows busslogo. Images are cached in memory and on
		// disk and drawn with rounded corners of radius 4.
		this.mImageWrapper.mImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.busslogo)
				.showImageForEmptyUri(R.drawable.busslogo)
				.showImageOnFail(R.drawable.busslogo)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4))
				.build();
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent,Object content) {
	    PraiseListItem listItemView = new PraiseListItem(context, mImageWrapper);
		listItemView.setAdapter(mImageWrapper);
		return listItemView;
	}
	
	/**
	 * Requires mContext to be a GDActivity. Queues task 988, whose runner sends memberId, infoId
	 * and infoType to the "cancelFavorite" call; any exception is printed and the runner returns
	 * null.
	 */
	void deleteFavorite(Favorite holder) {
		((GDActivity)mContext).addTask(988, ((GDActivity)mContext).mNetworkManager.new NetRequireRunner() {
			public Object onNetRequire(ResponseResult resut) {
				Object result = null;
				RoadApp app = (RoadApp)RoadApp.getApplication();

				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", String.valueOf(holder.memberId));
					params.put("infoId", holder.infoId);
					params.put("infoType", holder.infoType);
					result = app.getWebServiceController("demo").commit( "cancelFavorite", params, false, null);
				} catch(Exception e ) { e.printStackTrace();
				}

				return result;
			}
		});
	}
	
}
