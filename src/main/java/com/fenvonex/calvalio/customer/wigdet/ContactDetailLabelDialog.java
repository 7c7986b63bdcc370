/*
 * Shows a dialog that lays out every label as a tappable chip, wrapping the chips into horizontal
 * rows that fit a computed width, and reports the index of a tapped chip to a listener. The dialog
 * looks up its views in onCreate, so setData must run only after the dialog has been shown or
 * created, or the container is still null. A tap on a chip must first pass the hosting
 * GDActivity's confirmLogin check before the listener hears of it.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.Label;
import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.List;

public class ContactDetailLabelDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Kept in its own field because it inflates the chips and, in onClick, is cast to GDActivity,
	 * so it must be that activity.
	 */
	private Context context;
	private LinearLayout labelContainer, closeContainer, linearLayout;
	private ImageView closeImage;
	/**
	 * Optional; while it is null, chip taps are dropped without effect.
	 */
	private OnContactDetailLabelDialogListener listener;

	public ContactDetailLabelDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ContactDetailLabelDialog(Context context) {
		this(context, R.style.manage_order_dialog);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_detail_label_dialog);
		initView();
	}

	private void initView() {
		labelContainer = (LinearLayout) this.findViewById(R.id.label_container);
		closeContainer = (LinearLayout) this
				.findViewById(R.id.close_container);
		closeImage = (ImageView) this.findViewById(R.id.close);

		closeContainer.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	/**
	 * Clears and rebuilds every row on each call, and a null or empty list leaves the container
	 * empty. Each chip stores its index in list as its tag, and that index is the position later
	 * passed to the listener.
	 */
	public void setData(List<Label> list) {
		labelContainer.removeAllViews();
		linearLayout = new LinearLayout(context);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.contact_detail_label_header_item, null);
				LinearLayout itemContainer1, itemContainer;
				TextView name, count;
				View line;

				itemContainer1 = (LinearLayout) view
						.findViewById(R.id.item_container1);
				itemContainer = (LinearLayout) view
						.findViewById(R.id.item_container);
				name = (TextView) view.findViewById(R.id.name);
				count = (TextView) view.findViewById(R.id.count);
				line = view.findViewById(R.id.view);
				name.setText(list.get(i).labelName);
				count.setText(String.valueOf(list.get(i).labelCount));
				// Putting the literal first means a null isSelected takes the unselected branch.
				if("1".equals(list.get(i).isSelected)) {
					itemContainer.setBackgroundResource(R.drawable.contact_detail_label_header_item_press);
					line.setBackgroundResource(R.drawable.contact_detail_label_header_item_line_press);
					name.setTextColor(context.getResources().getColor(
							R.color.color_white));
					count.setTextColor(context.getResources().getColor(
							R.color.color_white));
					
				} else {
					itemContainer.setBackgroundResource(R.drawable.contact_detail_label_header_item_normal);
					line.setBackgroundResource(R.drawable.contact_detail_label_header_item_line_normal);
					name.setTextColor(context.getResources().getColor(
							R.color.red));
					count.setTextColor(context.getResources().getColor(
							R.color.red));
				}

				// Start a new row when the item no longer fits in the current one
				int width = ViewUtils.getViewWidth(itemContainer1);
				// Example: with a row budget of 956 and chips of 300 and 400 already in the row,
				// 256 is left, so a 250-wide chip joins the row and a 260-wide chip starts a new
				// one.
				if (width <= surplusWidth(linearLayout)) {
					linearLayout.addView(view);
				} else {
					// A row is added to the container only when the next chip overflows it, so the
					// row being filled is still detached at this point.
					labelContainer.addView(linearLayout);
					linearLayout = new LinearLayout(context);
					linearLayout.addView(view);
				}
				// The last row never overflows, so it is added here, after its final chip.
				if (i == list.size() - 1) {
					labelContainer.addView(linearLayout);
				}
				itemContainer.setTag(i);
				itemContainer.setOnClickListener(this);
			}
		}
	}

	/**
	 * Example: with DeviceConfig.mWidth 1080, margin_left 30 and activity_horizontal_margin 32,
	 * the budget is 1080 - 60 - 64 = 956.
	 */
	private int getLabelContainerWidth() {
		int width = DeviceConfig.mWidth
				- context.getResources().getDimensionPixelOffset(
						R.dimen.margin_left)
				* 2
				- context.getResources().getDimensionPixelOffset(
						R.dimen.activity_horizontal_margin) * 2;
		return width;
	}

	/**
	 * Adds up the widths that ViewUtils.getViewWidth reports for the chips already in the row and
	 * subtracts the total from the row budget, so an empty row gets the full budget.
	 */
	private int surplusWidth(LinearLayout linearLayout) {
		int width = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			width += ViewUtils.getViewWidth(linearLayout.getChildAt(i));
		}
		return getLabelContainerWidth() - width;
	}

	public void setOnContactDetailLabelDialogListener(
			OnContactDetailLabelDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_container:
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;
		case R.id.item_container:
			int position = (Integer) v.getTag();
			// If this returns false, the method stops and the listener is not called.
			if (!((GDActivity) context).confirmLogin(position)) {
				return;
			}
			if(listener != null) {
				listener.onContactDetailLabelDialogListener(position);
			}
			break;
		default:
			break;
		}
	}

	public interface OnContactDetailLabelDialogListener {
		void onContactDetailLabelDialogListener(int position);
	}
}
