package com.easemob.chat;

/**
 * Stand-in for an Easemob message: sent or received, to whom, when, and its body (only text
 * here).
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private String mTo = "";
	private long mMsgTime = System.currentTimeMillis();
	private MessageBody mBody;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(Direct.RECEIVE);
	}

	/** The receiver of a message to send. */
	public void setReceipt(String username) {
		mTo = username;
	}

	public String getTo() {
		return mTo;
	}

	/** The sender of a received message; its conversation already names him, so it is not kept. */
	public void setFrom(String username) {
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public void setMsgTime(long time) {
		mMsgTime = time;
	}
}
