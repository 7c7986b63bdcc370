package com.bravobex.studio.util;

import java.util.regex.Pattern;

/**
 * String checks and formats used by the forms and lists.
 */
public class StringUtil {

	/** Mainland China mobile numbers: 11 digits starting with 13 to 19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, for text that is empty or only blanks, and for the text "null" (what a
	 * missing JSON value reads as).
	 */
	public static boolean isNull(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	/** True when the text is a mobile phone number (11 digits, starting with 13 to 19). */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * The number with leading zeros up to the given count of digits, e.g. numberFormat(5, 2) is
	 * "05"; longer numbers are left as they are.
	 */
	public static String numberFormat(int number, int digits) {
		boolean negative = number < 0;
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs((long) number)));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		if (negative) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	/**
	 * A phone book number as a plain mobile number: spaces, dashes and other marks are dropped,
	 * as is a leading country code 86 (or +86, 0086). Null when what is left is no mobile number.
	 */
	public static String phoneNumberFormat(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		String s = digits.toString();
		if (s.length() > 11) {
			if (s.startsWith("0086")) {
				s = s.substring(4);
			} else if (s.startsWith("86")) {
				s = s.substring(2);
			}
		}
		return isMobile(s) ? s : null;
	}

	/**
	 * A full address for the url: a url that starts with a scheme (http://, https://) is returned
	 * as it is, any other is taken as a path on the host. Null or empty urls are returned as they
	 * are.
	 */
	public static String getValidUrl(String host, String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://") || host == null) {
			return url;
		}
		if (host.endsWith("/") && url.startsWith("/")) {
			return host + url.substring(1);
		}
		if (!host.endsWith("/") && !url.startsWith("/")) {
			return host + "/" + url;
		}
		return host + url;
	}
}
