package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.ui.adapter.SetMealDetailContentHeaderImageAdapter;
import com.calvalio.weik.mobile.R;

import java.util.List;

/**
 * Header with what a set meal contains: one line per text part, then each picture with its
 * caption.
 */
public class SetMealDetailContentHeader extends LinearLayout {

	private Context context;
	private View view;
	private LinearLayout textContainer;
	private NoScrollListView mListView;
	private SetMealDetailContentHeaderImageAdapter mAdapter;

	public SetMealDetailContentHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.set_meal_detail_content_header, this);
		textContainer = (LinearLayout) view.findViewById(R.id.text_container);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new SetMealDetailContentHeaderImageAdapter(context);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Shows each part's text on its own line; parts with no text are skipped. A null or empty list
	 * hides the text block.
	 */
	public void setTextData(List<SMContent> list) {
		textContainer.removeAllViews();
		if (list == null || list.size() == 0) {
			textContainer.setVisibility(View.GONE);
			return;
		}
		textContainer.setVisibility(View.VISIBLE);
		for (SMContent content : list) {
			if (content == null || TextUtils.isEmpty(content.text)) {
				continue;
			}
			TextView textView = new TextView(context);
			textView.setText(content.text);
			textView.setPadding(0, 4, 0, 4);
			textContainer.addView(textView);
		}
	}

	/**
	 * Shows the pictures with their captions. A null list keeps the earlier pictures.
	 */
	public void setImageData(List<SMContent> list) {
		if (list != null) {
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}
}
