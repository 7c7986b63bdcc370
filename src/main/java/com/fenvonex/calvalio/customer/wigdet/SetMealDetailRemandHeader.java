/*
 * Inflates the tips layout once, then setData switches the whole block. Null or empty tips hide
 * the container; any other text shows it with the tips. Hiding does not clear the text, so text
 * from an earlier call stays in the hidden view.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Header with the set meal's tips, what a buyer should know (购买须知). Hidden when there are none.
 */
public class SetMealDetailRemandHeader extends LinearLayout {

	private View view;
	private LinearLayout allContainer;
	private TextView remandText;

	public SetMealDetailRemandHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.set_meal_detail_remand_header, this);
		allContainer = (LinearLayout) view.findViewById(R.id.container);
		remandText = (TextView) view.findViewById(R.id.remand_text);
	}

	public void setData(String tips) {
		// TextUtils.isEmpty treats null and "" alike, so a set meal without tips needs no separate
		// null check.
		if (TextUtils.isEmpty(tips)) {
			allContainer.setVisibility(View.GONE);
		} else {
			allContainer.setVisibility(View.VISIBLE);
			remandText.setText(tips);
		}
	}
}
