/*
 * A header that inflates its layout into itself, then binds the non-scrolling list inside that
 * layout to a DynamicAdapter built from the same context. Each constructor calls init, so every
 * instance creates exactly one adapter and one image wrapper, once.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.ui.DynamicAdapter;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class ContactDetailFavourableHeader extends LinearLayout {
	
	private DynamicAdapter mAdapter;
	private NoScrollListView mListView;
	private View view;
	private ImageWrapper mImageWrapper;
	private Context context;

	public ContactDetailFavourableHeader(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailFavourableHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailFavourableHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		this.context = context;
		// With this as the root, the layout becomes this view's children, so view.findViewById
		// searches the inflated content.
		view = LayoutInflater.from(context).inflate(R.layout.contact_detail_favourable_header, this);
		mImageWrapper = new ImageWrapper(context);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new DynamicAdapter(context);
		mListView.setAdapter(mAdapter);
	}
	
	public void setData(List<Dynamic> list) {
	}
}
