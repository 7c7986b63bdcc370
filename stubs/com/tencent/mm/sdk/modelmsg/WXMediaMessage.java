package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat media message: a title and a description; the media object (a web page
 * here) and the thumbnail are not kept, as no WeChat app is here to send them to.
 */
public class WXMediaMessage {

	/** What a message carries; WXWebpageObject is the one kind used. */
	public interface IMediaObject {
	}

	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
	}

	public void setThumbImage(Bitmap bitmap) {
	}
}
