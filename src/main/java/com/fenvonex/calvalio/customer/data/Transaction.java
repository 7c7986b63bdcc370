package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One wallet transaction ("exchanges"). type is "allowance", "receipts", "withdraw", "drawback"
 * or "recharge"; id is the id of that record.
 */
public class Transaction extends Content {
	public String id;
	public String type;
	public Double cost;
	public String time;//"yyyy-MM-dd HH:mm:ss"

	@Override
	public void assignLight(JsonNode node) {
		id = node.path("id").asText();
		type = node.path("type").asText();
		cost = Double.valueOf(node.path("cost").asDouble());
		time = node.path("time").asText();
	}
}
