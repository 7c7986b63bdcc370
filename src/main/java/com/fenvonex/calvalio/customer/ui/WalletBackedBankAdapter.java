/*
 * Builds the rows of the bank list. The constructor sets two image option sets on the shared
 * mImageWrapper. newView creates a WalletBackedBankItem for each row and hands it that same
 * wrapper, so every row loads logos with these options.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class WalletBackedBankAdapter extends BaseListAdapter {

	public WalletBackedBankAdapter(Context context) {
		super(context);
		
		// The bank logo drawable shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		mImageWrapper.mImageOptions = new DisplayImageOptions.Builder() 
	        .showStubImage(R.drawable.busslogo) 
	        .showImageForEmptyUri(R.drawable.busslogo) 
	        .showImageOnFail(R.drawable.busslogo) 
	        .cacheInMemory() 
	        .cacheOnDisc()
	        .build();
		
		// Same placeholders and caching, but drawn through CircleBitmapDisplayer.
		mImageWrapper.mCircleImageOptions = new DisplayImageOptions.Builder() 
	        .showStubImage(R.drawable.busslogo) 
	        .showImageForEmptyUri(R.drawable.busslogo) 
	        .showImageOnFail(R.drawable.busslogo) 
	        .cacheInMemory() 
	        .cacheOnDisc()
	        .displayer(new CircleBitmapDisplayer(context))
	        .build();
		}

	@Override
	public BaseListItem newView(Context context, ViewGroup container, Object content) {
		BaseListItem listItemView = new WalletBackedBankItem(context, mImageWrapper);
		listItemView.setAdapter(mImageWrapper);
		return listItemView;
	}
}
