/*
 * Turns payment method code 1, 2, 3 or 5 into its Chinese label; code 4 and every other value
 * return an empty string, not null.
 */
package com.fenvonex.calvalio.customer.utils;

// orderChildPaywayEnum。1:微信，2：支付宝，3：银联，5：钱包（支付到商家），其他：未定.
public class PayWayUtils {
	public static String getPayWay(int orderChildPaywayEnum) {
		String payWay = "";
		switch (orderChildPaywayEnum) {
		case 1:
			payWay = "微信";
			break;
		case 2:
			payWay = "支付宝";
			break;
		case 3:
			payWay = "银联";
			break;
		case 5:
			payWay = "钱包（支付到商家）";
			break;
		default:
			break;
		}
		return payWay;
	}
}
