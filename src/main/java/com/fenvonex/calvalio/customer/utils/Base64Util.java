package com.fenvonex.calvalio.customer.utils;

import android.util.Base64;

/**
 * Base64 text of strings (the wallet token is the Base64 of "user@_@uid").
 */
public class Base64Util {

	/** The Base64 of the text's UTF-8 bytes, on one line; null for null. */
	public static String encryptBASE64(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
