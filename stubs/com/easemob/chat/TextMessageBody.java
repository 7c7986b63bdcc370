package com.easemob.chat;

/**
 * Stand-in for the Easemob text message body.
 */
public class TextMessageBody extends MessageBody {

	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
