package com.fenvonex.calvalio.customer.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A push payload, read by Jackson from the push message text. openType 1 opens typeValue as a
 * web page; otherwise newsType says which screen to open.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotifyMessage {
	public int openType;
	public int newsType;
	public String title;
	public String content;
	public String typeValue;
	public String infoId;
}
