/*
 * Lists a contact's service items in a NoScrollListView through ContactDetailServiceHeaderAdapter,
 * and hides the whole block when there is nothing to show. setData passes a non-empty list to the
 * adapter and then calls notifyDataSetChanged so the list redraws. A null or empty list only hides
 * the container and leaves the adapter's earlier data in place.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.ServItem;
import com.fenvonex.calvalio.customer.ui.ContactDetailServiceHeaderAdapter;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class ContactDetailServiceHeader extends LinearLayout {

	private View view;
	private NoScrollListView mListView;
	private ContactDetailServiceHeaderAdapter mAdapter;
	private ImageWrapper mImageWrapper;
	private LinearLayout allContainer;

	public ContactDetailServiceHeader(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailServiceHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailServiceHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.contact_detail_service_header, this);
		mImageWrapper = new ImageWrapper(context);
		// R.id.container wraps the whole header and is the view that setData shows or hides.
		allContainer = (LinearLayout) this.findViewById(R.id.container);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new ContactDetailServiceHeaderAdapter(context);
		mListView.setAdapter(mAdapter);
	}

	public void setData(List<ServItem> list) {
		if (list != null && list.size() > 0) {
			allContainer.setVisibility(View.VISIBLE);
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		} else {
			allContainer.setVisibility(View.GONE);
		}
	}
}
