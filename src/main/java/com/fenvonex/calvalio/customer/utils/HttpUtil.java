/*
 * Holds two public string constants for use elsewhere.
 */
package com.fenvonex.calvalio.customer.utils;

public class HttpUtil {
	public static final String wallteKey = "wallte_key";
	public static final String wallteVallue = "wallte_vallue";
}
