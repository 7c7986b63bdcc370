/*
 * A header that inflates its layout into itself and makes its container open a web view activity,
 * with a fixed address and title, when tapped. setState passes its argument straight to
 * setVisibility, so callers give View.VISIBLE, View.INVISIBLE or View.GONE.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.ui.WebViewNewActivity;
import com.calvalio.weik.mobile.R;

public class ContactDetailCanOffeHeader extends LinearLayout {
	
	private LinearLayout canOfferContainer;
	private Context context;

	public ContactDetailCanOffeHeader(Context context) {
		super(context);
		init(context);
	}
	public ContactDetailCanOffeHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ContactDetailCanOffeHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		this.context = context;
		// Passing this as the root attaches the layout to this view, so the returned view is this
		// view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.contact_detail_can_offer_header, this);
		canOfferContainer = (LinearLayout) view.findViewById(R.id.can_offer_container);
		canOfferContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context captured at construction starts the activity; the last argument is
				// passed through as false.
				context.startActivity(WebViewNewActivity.getIntent(context, 
						"http://mp.weixin.qq.com/s?__biz=MzA4ODI4ODExNQ==&mid=400455056&idx=1&sn=87b2cba6e7f3e924486c7eae11b61b98&scene=0&from=singlemessage&isappinstalled=0#wechat_redirect", 
						"星河传媒，娱乐劵使用规则",false));
			}
		});
	}
	
	public void setState(int state){
		canOfferContainer.setVisibility(state);
	}
	
	
}
