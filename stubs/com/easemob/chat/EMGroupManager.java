package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob group manager. There is no chat service here, so no group event ever
 * arrives; listeners are only kept.
 */
public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final List<GroupReomveListener> mListeners = new ArrayList<GroupReomveListener>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addGroupChangeListener(GroupReomveListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
}
