package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat web page media object: the page's address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
