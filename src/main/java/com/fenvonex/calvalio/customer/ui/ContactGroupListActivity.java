package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.wigdet.Group;

/**
 * The user's contact groups ("listGroup": group/listGroup.cmd), with their member counts.
 */
public class ContactGroupListActivity extends MemberListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("联系人");
	}

	@Override
	protected String listName() {
		return "listGroup";
	}

	@Override
	protected BaseListItem newRow(Context context, ImageWrapper imageWrapper) {
		return new GroupListItem(context, imageWrapper);
	}

	static class GroupListItem extends BaseListItem {
		private TextView mText;

		GroupListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mText = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(pad, pad, pad, pad);
			addView(mText);
		}

		@Override
		public void onBind() {
			Group group = (Group) mContent;
			mText.setText(group.groupName + " (" + group.memberCount + ")");
		}
	}
}
