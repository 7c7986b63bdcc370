package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A wallet recharge ("rechange"): the money paid (cash), the bonus given (allowance), how it was
 * paid (bankName "WECHAT", "ZFB" or "YL") and when (payTime "yyyy-MM-dd HH:mm:ss").
 */
public class Rechange extends Content {
	public String orderId;
	public double cash;
	public double allowance;
	public String bankName;
	public String payTime;

	@Override
	public void assignLight(JsonNode node) {
		orderId = node.path("orderId").asText();
		cash = node.path("cash").asDouble();
		allowance = node.path("allowance").asDouble();
		bankName = node.path("bankName").asText();
		payTime = node.path("payTime").asText();
	}
}
