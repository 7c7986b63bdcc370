package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A shop that answered a wish; acceptId identifies that answer.
 */
public class ShopElement extends Content {
	public String acceptId;
	public String shopName;

	@Override
	public void assignLight(JsonNode node) {
		acceptId = node.path("acceptId").asText();
		shopName = node.path("shopName").asText();
	}
}
