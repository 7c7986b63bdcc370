package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.OrderPayment;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The user's payment records of orders ("OrderPayment": reserve/accountList.cmd), one a row.
 */
public class OrderOfPaymentsActivity extends GDListActivity {
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单消息");
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				return new PaymentListItem(context, mImageWrapper);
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
			return mApp.getWebServiceController("demo").listContents("OrderPayment", pageNo, pageSize, params, false, null);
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
