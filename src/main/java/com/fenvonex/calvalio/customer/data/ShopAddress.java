package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A shop of the nearby list ("buildShopCityJson"): its id, name and address.
 */
public class ShopAddress extends Content {
	public String shopId;
	public String name;
	public String address;

	@Override
	public void assignLight(JsonNode node) {
		shopId = node.path("shopId").asText();
		name = node.path("name").asText();
		address = node.path("address").asText();
	}
}
