package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * An order of goods at a shop (订单). details.describe is the description of what was ordered;
 * usercostnum is the number of people. The order lists of the server also answer with
 * reservations (OrderOfReserve) and wishes (WishElement), which are kinds of order.
 */
public class OrderElement extends Content {
	public String orderId;
	public String orderNum;
	public float amounts;
	public String submitTime;
	public String consumStartTime;
	public String consumEndTime;
	public String usercostnum;
	public Details details;
	public Business shop;

	public static class Details {
		public String describe;
	}

	/**
	 * details and shop are set only when the node carries them.
	 */
	@Override
	public void assignLight(JsonNode node) {
		orderId = node.path("orderId").asText();
		orderNum = node.path("orderNum").asText();
		amounts = (float) node.path("amounts").asDouble();
		submitTime = node.path("submitTime").asText();
		consumStartTime = node.path("consumStartTime").asText();
		consumEndTime = node.path("consumEndTime").asText();
		usercostnum = node.path("usercostnum").asText();
		if (node.has("details")) {
			details = new Details();
			details.describe = node.path("details").path("describe").asText();
		}
		if (node.has("shop")) {
			shop = new Business();
			shop.assignLight(node.path("shop"));
		}
	}
}
