/*
 * Kept only in memory: each received message added raises the unread count until it is reset.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an Easemob conversation: the messages exchanged with one user, oldest first.
 */
public class EMConversation {

	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnreadCount = 0;

	EMConversation(String username) {
		mUserName = username;
	}

	public String getUserName() {
		return mUserName;
	}

	public synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			mUnreadCount++;
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized int getMsgCount() {
		return mMessages.size();
	}

	/** The newest message, or null. */
	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return mUnreadCount;
	}

	public synchronized void resetUnreadMsgCount() {
		mUnreadCount = 0;
	}
}
