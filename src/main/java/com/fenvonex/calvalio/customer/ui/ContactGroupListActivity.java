/*
 * Fills the inherited list with contact groups: listName picks the list to fetch, and rowText
 * shows each Group record as its name followed by its member count.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;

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
	protected String rowText(Object record) {
		Group group = (Group) record;
		// For example, a group "Work" with 12 members reads "Work (12)".
		return group.groupName + " (" + group.memberCount + ")";
	}
}
