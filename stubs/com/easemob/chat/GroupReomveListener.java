package com.easemob.chat;

/**
 * Stand-in for the Easemob group listener base ("Reomve" as the SDK spells it): told when the
 * current user is removed from a group or a group is destroyed.
 */
public abstract class GroupReomveListener {

	public abstract void onUserRemoved(String groupId, String groupName);

	public abstract void onGroupDestroy(String groupId, String groupName);
}
