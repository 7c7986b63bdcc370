/*
 * Turns a reject reason code from 0 to 5 into its Chinese label, 0 being the catch-all "other";
 * codes outside that range return an empty string, not null.
 */
package com.fenvonex.calvalio.customer.utils;

// orderRejectEnum。0:其它；1：预定已满，2：我在休假，3：暂停营业，4：用户取消了订单、5：顾问取消了订单
public class RejectReasonUtil {
	public static String getRejectReason(int orderRejectEnum) {
		String rejectReason = "";
		switch (orderRejectEnum) {
		case 0:
			rejectReason = "其他";
			break;
		case 1:
			rejectReason = "预定已满";
			break;
		case 2:
			rejectReason = "我在休假";
			break;
		case 3:
			rejectReason = "暂停营业";
			break;
		case 4:
			rejectReason = "用户取消了订单";
			break;
		case 5:
			rejectReason = "顾问取消了订单";
			break;
		default:
			break;
		}
		return rejectReason;
	}
}
