package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Easemob demo's group details screen: a plain screen that shows the id of the
 * group it was opened for (there is no chat service to load the group from).
 */
public class GroupDetailsActivity extends Activity {

	public static final String EXTRA_GROUP_ID = "groupId";

	public static void startDetailActivity(Context context, String groupId) {
		Intent intent = new Intent(context, GroupDetailsActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("群组 " + (groupId == null ? "" : groupId));
		setContentView(text);
		setTitle("群组详情");
	}
}
