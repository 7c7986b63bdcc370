package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A notice of the message list (通知, "news"). newsType says what it is about (108-110 web text,
 * 190 a member, 191/193 a party, 192/196 an order, ...); infoId is the id of that thing and
 * launchId the member who caused it. A non-empty newsUrl is opened as a web page.
 */
public class Message extends Content {
	public int newsType;
	public int infoId;
	public int launchId;
	public String title;
	public String content;
	public String nickName;
	public String newsLogo;
	public String newsUrl;
	public String sendTime;//"yyyy-MM-dd HH:mm:ss.SSS"
	public String hxUserName;//发起人的聊天帐号

	@Override
	public void assignLight(JsonNode node) {
		newsType = node.path("newsType").asInt();
		infoId = node.path("infoId").asInt();
		launchId = node.path("launchId").asInt();
		title = node.path("title").asText();
		content = node.path("content").asText();
		nickName = node.path("nickName").asText();
		newsLogo = node.path("newsLogo").asText();
		newsUrl = node.path("newsUrl").asText();
		sendTime = node.path("sendTime").asText();
		hxUserName = node.path("hxUserName").asText();
	}
}
