package com.easemob.chat;

/**
 * Stand-in for an Easemob message: who sent it to whom, when, and its body (only text here).
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private final Type mType;
	private String mFrom = "";
	private String mTo = "";
	private long mMsgTime = System.currentTimeMillis();
	private MessageBody mBody;

	private EMMessage(Type type, Direct direct) {
		mType = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return mType;
	}

	/** The receiver of a message to send. */
	public void setReceipt(String username) {
		mTo = username;
	}

	public String getTo() {
		return mTo;
	}

	public void setFrom(String username) {
		mFrom = username;
	}

	public String getFrom() {
		return mFrom;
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
