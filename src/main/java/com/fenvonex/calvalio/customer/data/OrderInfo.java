package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * The reply entry "data" of submits (an order and the like): the id and number given to it.
 */
public class OrderInfo extends Content {
	public String orderId;
	public String orderNum;

	@Override
	public void assign(JsonNode node) {
		assignLight(node);
	}

	@Override
	public void assignLight(JsonNode node) {
		orderId = node.path("orderId").asText();
		orderNum = node.path("orderNum").asText();
	}
}
