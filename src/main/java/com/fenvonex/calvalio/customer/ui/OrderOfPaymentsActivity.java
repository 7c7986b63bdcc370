package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.OrderPayment;

/**
 * The user's payment records of orders ("OrderPayment": reserve/accountList.cmd), one a row.
 */
public class OrderOfPaymentsActivity extends MemberListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单消息");
	}

	@Override
	protected String listName() {
		return "OrderPayment";
	}

	@Override
	protected BaseListItem newRow(Context context, ImageWrapper imageWrapper) {
		return new PaymentListItem(context, imageWrapper);
	}

	static class PaymentListItem extends BaseListItem {
		private TextView mText;

		PaymentListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mText = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(pad, pad, pad, pad);
			addView(mText);
		}

		@Override
		public void onBind() {
			OrderPayment payment = (OrderPayment) mContent;
			mText.setText(payment.accountName + "  " + (payment.accountType == null ? "" : payment.accountType));
		}
	}
}
