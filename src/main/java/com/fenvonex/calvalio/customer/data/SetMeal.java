package com.fenvonex.calvalio.customer.data;

import com.fenvonex.calvalio.customer.wigdet.SMContent;
import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * A set meal (套餐) a mentor sells at a shop ("shopGoods"), or one bought ("goodsOrders": then
 * id, orderNum, status, payStatus and day, the days left, describe the purchase). smContents are
 * the text parts of its description and smImageContents its pictures, each {"imgpath", "text"}.
 */
public class SetMeal extends Content {
	public String id;
	public String goodsId;
	public String title;
	public int reallyPrice;
	public int originalPrice;
	public int sellsNumber;
	public String shopsName;
	public String tips;//购买须知
	public String orderNum;
	public int status;
	public String payStatus;
	public String day;
	public Business shop;
	public Contact mentor;
	public Contact member;
	public List<SMContent> smContents;
	public List<SMContent> smImageContents;

	@Override
	public void assignLight(JsonNode node) {
		id = node.path("id").asText();
		goodsId = node.path("goodsId").asText();
		title = node.path("title").asText();
		reallyPrice = node.path("reallyPrice").asInt();
		originalPrice = node.path("originalPrice").asInt();
		sellsNumber = node.path("sellsNumber").asInt();
		shopsName = node.path("shopsName").asText();
		tips = node.path("tips").asText();
		orderNum = node.path("orderNum").asText();
		status = node.path("status").asInt();
		payStatus = node.path("payStatus").asText();
		day = node.path("day").asText();
		if (node.has("shop")) {
			shop = new Business();
			shop.assignLight(node.path("shop"));
		}
		if (node.has("mentor")) {
			mentor = new Contact();
			mentor.assignLight(node.path("mentor"));
		}
		if (node.has("member")) {
			member = new Contact();
			member.assignLight(node.path("member"));
		}
		smContents = contents(node.path("smContents"));
		smImageContents = contents(node.path("smImageContents"));
	}

	private static List<SMContent> contents(JsonNode array) {
		List<SMContent> list = new ArrayList<SMContent>();
		Iterator<JsonNode> it = array.iterator();
		while (it.hasNext()) {
			JsonNode item = it.next();
			list.add(new SMContent(item.path("imgpath").asText(), item.path("text").asText()));
		}
		return list;
	}
}
