package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

/**
 * Rows of the mentor search results (mentors, as Contact), one ContactMentorListItem each.
 */
public class MentorListAdapter extends BaseListAdapter {

	public MentorListAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		return new ContactMentorListItem(context, mImageWrapper);
	}
}
