/*
 * Joins user and uid as user@_@uid and returns what Base64Util.encryptBASE64 makes of that string.
 */
package com.fenvonex.calvalio.customer.utils;

/**
 * 返回wallte token的工具类
 * 
 */
public class WalletTokenUtil {
	public static String getToken(String user, String uid) {
		String ops = user + "@_@" + uid;
		return Base64Util.encryptBASE64(ops);
	}

}
