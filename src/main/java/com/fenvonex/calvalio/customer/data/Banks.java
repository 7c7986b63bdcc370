/*
 * Reads one withdrawal bank from its JSON node; a missing key reads as an empty string rather than
 * null.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A bank that withdrawals can go to ("banks").
 */
public class Banks extends Content {
	public String bankCode;
	public String bankNameCN;
	public String icon;

	@Override
	public void assignLight(JsonNode node) {
		bankCode = node.path("bankCode").asText();
		bankNameCN = node.path("bankNameCN").asText();
		icon = node.path("icon").asText();
	}
}
