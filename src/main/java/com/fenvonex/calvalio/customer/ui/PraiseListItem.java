/*
 * Binds one Discuss entry into a person row: the avatar through the wrapper's image options, a VIP
 * badge and the nickname, while the description view is always hidden.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Discuss;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class PraiseListItem extends BaseListItem {

	private static final String TAG = PraiseListItem.class.getSimpleName();
	/**
	 * With DEBUG true, both constructors and every bind log at verbose level.
	 */
	private static final boolean DEBUG = true;

	private ImageView mPersonLogoIv;
	private TextView mPersonNicknameTv;
	private TextView mPersonAgeTv;
	private TextView mPersonSignatureTv;
	private ImageView mPersonVipIv;
	
	public PraiseListItem(Context context, ImageWrapper imageWrapper) {
		super(context, imageWrapper);
		if(DEBUG) Log.v(TAG, "HotRecommendListItem");
		View.inflate(context, R.layout.vg_discuss_item, this);
	}

	public PraiseListItem(Context context, AttributeSet attrs){
		super(context, attrs);
		if(DEBUG) Log.v(TAG, "HotRecommendListItem");
		View.inflate(context, R.layout.vg_discuss_item, this);
	}

	public final void onBind() {
		if(DEBUG)Log.v(TAG,"onBind");
		final Discuss content = (Discuss)mContent;
		mPersonLogoIv = (ImageView)findViewById(R.id.person_avatar);
		mImageWrapper.displayImage(content.memberLogo,mPersonLogoIv,mImageWrapper.mImageOptions,null);
		mPersonVipIv = (ImageView) findViewById(R.id.person_vip);
		// verifyStatus is boxed, so the null check comes first to avoid unboxing null. INVISIBLE
		// rather than GONE keeps the badge's space in the row.
		if (content.verifyStatus != null && content.verifyStatus == 1){
			mPersonVipIv.setVisibility(View.VISIBLE);
		}else {
			mPersonVipIv.setVisibility(View.INVISIBLE);
		}
		mPersonNicknameTv = (TextView) findViewById(R.id.person_name);
		mPersonNicknameTv.setText(content.nickname);
		findViewById(R.id.desc).setVisibility(View.GONE);
	}

}
