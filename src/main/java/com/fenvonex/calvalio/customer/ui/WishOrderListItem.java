/*
 * Renders one wish as a list row. onBind fills the fields from the bound WishElement and tags the
 * cancel and details buttons with it, so the shared click listener can tell which wish was
 * clicked.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.WishElement;
import com.bravobex.studio.util.StringUtil;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

public class WishOrderListItem extends BaseListItem {
	private final static String TAG = WishOrderListItem.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	private View.OnClickListener mListener;
	
	TextView orderId;
	TextView orderPerson;
	TextView orderTime;
	TextView orderCDate;
	TextView orderDate;
	TextView orderAddress;
	TextView budgetPrice;
	TextView acceptCount;
	TextView cancleOrder;
	TextView detailsOrder;
	
	public WishOrderListItem(Context context, ImageWrapper adapter, android.view.View.OnClickListener listener) {
		super(context, adapter);
		mListener = listener;
		Log.v(TAG, "OrderListItem");
		init();
	}

	public WishOrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v(TAG, "OrderListItem");
		init();		
	}	

	void init()
	{
		// Inflates the row layout into this view, so the findViewById calls in onBind look up
		// views inside this row.
		inflate(getContext(), R.layout.list_item_wconfirm_two, this);
	}
	
	@Override
	public final void onBind() {
		if( DEBUG )
			Log.v(TAG, "onBind");

		// Assumes the bound content is a WishElement; any other type fails this cast.
		final WishElement wish = (WishElement) mContent;
		orderId = (TextView)findViewById(R.id.wconfirm_two_number);
		orderPerson = (TextView)findViewById(R.id.wconfirm_two_person_value);
		orderTime = (TextView)findViewById(R.id.wconfirm_two_time_value);
		orderCDate= (TextView)findViewById(R.id.wconfirm_two_date_value);
		orderDate = (TextView)findViewById(R.id.wconfirm_two_date);
		orderAddress = (TextView)findViewById(R.id.wconfirm_two_address);
		budgetPrice = (TextView)findViewById(R.id.wconfirm_two_budget_price);
		acceptCount = (TextView)findViewById(R.id.wconfirm_two_acceptcount);
		cancleOrder = (TextView)findViewById(R.id.wconfirm_two_cancle);
		cancleOrder.setOnClickListener(mListener);
		detailsOrder = (TextView)findViewById(R.id.wconfirm_two_details);		
		detailsOrder.setOnClickListener(mListener);
		orderId.setText(wish.mWishId);
		orderPerson.setText(wish.mWishPersonStr);
		// Shows the time as a "start-end" range only when both ends are present; otherwise it
		// falls back to the wish time.
		if(!StringUtil.isNull(wish.consumeStartTime)&&!StringUtil.isNull(wish.consumeEndTime)){
			orderTime.setText(wish.consumeStartTime+"-"+wish.consumeEndTime);
		}else{
			orderTime.setText(wish.mWishTime);
		}
		orderCDate.setText(wish.consumDate);
		orderDate.setText(wish.consumDate);
		orderAddress.setText(wish.address);
		// The price is cast to float before formatting, so the displayed value has float
		// precision.
		budgetPrice.setText(StringUtils.formatDecimal((float)wish.mWishPrice));
		acceptCount.setText(""+wish.acceptCount);
		// Zero accepting shops disables the details button, and a positive count enables it. A
		// negative count leaves the button's enabled state as it was.
		if(wish.acceptCount==0){
			detailsOrder.setEnabled(false);
		}else if(wish.acceptCount>0){
			detailsOrder.setEnabled(true);
		}
		
		// The listener reads these tags to know which wish a click belongs to.
		cancleOrder.setTag(wish);
		detailsOrder.setTag(wish);
	}
}
