/*
 * Maps venue type ids 41, 42 and 43 to consume_ktv, consume_bar and consume_chamber; any other id
 * returns an empty string.
 */
package com.fenvonex.calvalio.customer.utils;

// 消费方式
public class ServiceTypeUtil {
	
	public static String getServiceType(int types) {
		String type = "";
		switch (types) {
		case 41: // ktv
			type = "consume_ktv";
			break;
		case 42: // bar 酒吧
			type = "consume_bar";
			break;
		case 43: // 商会
			type = "consume_chamber";
			break;
		default:
			break;
		}
		return type;
	}
	
}
