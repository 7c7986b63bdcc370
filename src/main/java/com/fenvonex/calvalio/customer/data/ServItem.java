/*
 * Holds one service item of a mentor; assignLight copies all four fields as text from the keys of
 * the same name, so isSelected stays a string.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A service item of a mentor (服务项目).
 */
public class ServItem extends Content {
	public String itemName;
	public String itemIcon;
	public String info;
	public String isSelected;//"1" = 已选

	@Override
	public void assignLight(JsonNode node) {
		itemName = node.path("itemName").asText();
		itemIcon = node.path("itemIcon").asText();
		info = node.path("info").asText();
		isSelected = node.path("isSelected").asText();
	}
}
