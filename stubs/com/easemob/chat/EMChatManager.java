package com.easemob.chat;

import java.util.Hashtable;

/**
 * Stand-in for the Easemob chat manager. There is no chat service here: conversations live in
 * memory for the run, a sent message is only added to its conversation and nothing ever arrives.
 */
public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** All conversations by user name (a copy). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(mConversations);
	}

	/** The conversation with the user, created empty when there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = mConversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			mConversations.put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message in the conversation with its receiver. */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}
}
