package com.bravobex.studio.util;

import java.security.MessageDigest;

/**
 * Digests used for passwords, user codes and payment signatures.
 */
public class Encrypt {

	/**
	 * The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits; null for null.
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				int v = b & 0xff;
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
