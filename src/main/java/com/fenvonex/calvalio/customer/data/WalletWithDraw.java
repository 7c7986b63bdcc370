package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One withdrawal ("withdraw"): to payType "alipay" (cardId is the account) or "bank" (cardId is
 * the card number).
 */
public class WalletWithDraw extends Content {
	public String id;
	public double amount;
	public String payType;
	public String cardId;
	public int status;
	public String applyTime;//"yyyy-MM-dd HH:mm:ss"

	@Override
	public void assignLight(JsonNode node) {
		id = node.path("id").asText();
		amount = node.path("amount").asDouble();
		payType = node.path("payType").asText();
		cardId = node.path("cardId").asText();
		status = node.path("status").asInt();
		applyTime = node.path("applyTime").asText();
	}
}
