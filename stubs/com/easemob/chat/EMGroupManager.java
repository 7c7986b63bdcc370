package com.easemob.chat;

/**
 * Stand-in for the Easemob group manager. There is no chat service here, so no group event ever
 * arrives and a listener is not kept.
 */
public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void addGroupChangeListener(GroupReomveListener listener) {
	}

	public void removeGroupChangeListener(GroupReomveListener listener) {
	}
}
