package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * The wallet: reply body of "balance". banlace holds the amounts (as decimal strings) and the
 * account status (0 = usable); the rest are the withdrawal limits: at most withDrawTotal
 * withdrawals a day, withDrawToday done today, each between minWithDraw and maxWithDraw.
 */
public class BanlaceInfo extends Content {
	public Banlace banlace;
	public String trueName;
	public String maxWithDraw;
	public String minWithDraw;
	public int withDrawTotal;
	public int withDrawToday;

	public static class Banlace {
		public String forzen;//冻结金额
		public String withdrawable;//可提现金额
		public String minWithdrawable;
		public int status;
	}

	@Override
	public void assign(JsonNode node) {
		assignLight(node);
	}

	/**
	 * banlace is set only when the node carries it.
	 */
	@Override
	public void assignLight(JsonNode node) {
		if (node.has("banlace")) {
			JsonNode child = node.path("banlace");
			banlace = new Banlace();
			banlace.forzen = amount(child, "forzen");
			banlace.withdrawable = amount(child, "withdrawable");
			banlace.minWithdrawable = amount(child, "minWithdrawable");
			banlace.status = child.path("status").asInt();
		}
		trueName = node.path("trueName").asText();
		maxWithDraw = node.path("maxWithDraw").asText();
		minWithDraw = node.path("minWithDraw").asText();
		withDrawTotal = node.path("withDrawTotal").asInt();
		withDrawToday = node.path("withDrawToday").asInt();
	}

	/**
	 * A missing or empty amount reads as "0", so it can always be given to BigDecimal.
	 */
	private static String amount(JsonNode node, String key) {
		String value = node.path(key).asText();
		return value.length() == 0 ? "0" : value;
	}
}
