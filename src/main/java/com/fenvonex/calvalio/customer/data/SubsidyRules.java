package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One subsidy paid to the user ("allowances"). allowanceType 1 and others are shown differently.
 */
public class SubsidyRules extends Content {
	public String orderId;
	public String userName;
	public double amount;
	public int allowanceType;
	public String createTime;//"yyyy-MM-dd HH:mm:ss"

	@Override
	public void assignLight(JsonNode node) {
		orderId = node.path("orderId").asText();
		userName = node.path("userName").asText();
		amount = node.path("amount").asDouble();
		allowanceType = node.path("allowanceType").asInt();
		createTime = node.path("createTime").asText();
	}
}
