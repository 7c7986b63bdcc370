package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * The reply entry "data" of submits (an order and the like). Nothing of it is read, so the parse
 * keeps nothing.
 */
public class OrderInfo extends Content {
	@Override
	public void assignLight(JsonNode node) {
	}
}
