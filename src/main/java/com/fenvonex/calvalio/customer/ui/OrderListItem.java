package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.fenvonex.calvalio.customer.data.OrderElement;

/**
 * Row of the order list (vg_order_list_item): number, shop, time and amount of one OrderElement,
 * and its pay, evaluate and share actions. The actions carry the order as their tag and go to the
 * list screen (OrderListActivity.onClick), the context that the row is inflated in.
 */
public class OrderListItem extends BaseListItem {

	public OrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBind() {
		OrderElement oe = (OrderElement) mContent;
		setText(R.id.order_item_number, "订单号：" + oe.orderNum);
		setText(R.id.order_item_shop, oe.shop == null ? "" : oe.shop.name);
		setText(R.id.order_item_time, oe.consumStartTime + "-" + oe.consumEndTime);
		setText(R.id.order_item_price, "￥" + StringUtils.formatDecimal(oe.amounts));
		View.OnClickListener listener = getContext() instanceof View.OnClickListener
				? (View.OnClickListener) getContext() : null;
		int[] actions = { R.id.wpayment_payment, R.id.wconsumption_evaluation, R.id.wconsumption_share };
		for (int id : actions) {
			View v = findViewById(id);
			v.setTag(oe);
			v.setOnClickListener(listener);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}
}
