/*
 * Holds one offered service; assignLight copies logo, price, description and serviceType as text,
 * so price stays a string and is never parsed as a number here.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A service offered (商家服务 / 服务项目列表). serviceType is "1", "2" or "3".
 */
public class ServList extends Content {
	public String logo;
	public String price;
	public String description;
	public String serviceType;

	@Override
	public void assignLight(JsonNode node) {
		logo = node.path("logo").asText();
		price = node.path("price").asText();
		description = node.path("description").asText();
		serviceType = node.path("serviceType").asText();
	}
}
