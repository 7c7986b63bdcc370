/*
 * Fills a CouponAdapter with the given contents and shows them in a list, or shows the empty view
 * in the list's place when there are none. Each choice goes through report, which dismisses the
 * dialog before calling the listener.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrira.base.data.Content;
import com.fenvonex.calvalio.customer.data.Coupon;
import com.fenvonex.calvalio.customer.ui.CouponAdapter;
import com.calvalio.weik.mobile.R;

import java.util.List;

/**
 * Lists the coupons an order may use. Tapping one, or "no coupon" (null), closes the dialog and
 * reports the choice; cancel closes it and reports nothing.
 */
public class OrderSelectCouponDialog extends Dialog {

	public interface OnOrderSelectCouponDialogListener {
		void onOrderSelectCouponDialog(Coupon coupon);
	}

	private OnOrderSelectCouponDialogListener mListener;

	public OrderSelectCouponDialog(Context context, List<Content> coupons,
			OnOrderSelectCouponDialogListener listener) {
		super(context, R.style.manage_order_dialog);
		mListener = listener;
		setContentView(R.layout.order_select_coupon_dialog);

		final CouponAdapter adapter = new CouponAdapter(context);
		// A null list leaves the adapter empty, which leads to the empty view below.
		if (coupons != null) {
			adapter.addItem(coupons);
		}
		ListView list = (ListView) findViewById(R.id.coupon_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = adapter.getItem(position);
				// A row whose item is not a Coupon is ignored, and the dialog stays open.
				if (o instanceof Coupon) {
					report((Coupon) o);
				}
			}
		});
		// Runs after addItem, so the count reflects the coupons passed in.
		if (adapter.getCount() == 0) {
			list.setVisibility(View.GONE);
			findViewById(R.id.coupon_empty).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.coupon_none).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report(null);
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The dialog is already dismissing when the listener runs; a null coupon means "no coupon".
	 */
	private void report(Coupon coupon) {
		dismiss();
		if (mListener != null) {
			mListener.onOrderSelectCouponDialog(coupon);
		}
	}
}
