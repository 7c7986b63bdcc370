package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvalio.weik.mobile.R;

/**
 * Drop-down under the action bar switching between received orders (R.id.create_container) and
 * sent orders (R.id.mine_container). A choice closes it and is handed to the listener.
 */
public class OrderListPopu extends PopupWindow implements View.OnClickListener {

	public interface OnOrderSwithListener {
		void onItemClicked(View view);
	}

	private OnOrderSwithListener mListener;

	private OrderListPopu(View contentView) {
		super(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	}

	public static OrderListPopu getInstance(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.order_list_popu, null);
		OrderListPopu popu = new OrderListPopu(contentView);
		contentView.findViewById(R.id.create_container).setOnClickListener(popu);
		contentView.findViewById(R.id.mine_container).setOnClickListener(popu);
		popu.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popu.setOutsideTouchable(true);
		popu.setAnimationStyle(R.style.action_sheet_no_animation);
		return popu;
	}

	/**
	 * Opens at the right end, just below the anchor (the action bar).
	 */
	public void show(View anchor) {
		showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}

	public void setListener(OnOrderSwithListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.onItemClicked(v);
		}
	}
}
