/*
 * Holds one payment account of the user; assignLight copies accountName and accountType as text,
 * so a missing key reads as empty text.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A payment account of the user ("account").
 */
public class OrderPayment extends Content {
	public String accountName;
	public String accountType;

	@Override
	public void assignLight(JsonNode node) {
		accountName = node.path("accountName").asText();
		accountType = node.path("accountType").asText();
	}
}
