package com.fenvonex.calvalio.customer.utils;

/**
 * Checks a bank card number before a withdrawal.
 */
public class CheckBankNumberUtil {

	/**
	 * "true" when the card number is 16 to 19 digits and passes the Luhn check digit test;
	 * otherwise the message to show the user.
	 */
	public static String luhmCheck(String cardNumber) {
		if (cardNumber == null || cardNumber.length() == 0) {
			return "请输入银行卡号";
		}
		for (int i = 0; i < cardNumber.length(); i++) {
			char c = cardNumber.charAt(i);
			if (c < '0' || c > '9') {
				return "银行卡号只能包含数字";
			}
		}
		if (cardNumber.length() < 16 || cardNumber.length() > 19) {
			return "银行卡号长度必须在16到19位之间";
		}
		int sum = 0;
		boolean twice = false;
		for (int i = cardNumber.length() - 1; i >= 0; i--) {
			int digit = cardNumber.charAt(i) - '0';
			if (twice) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			twice = !twice;
		}
		if (sum % 10 != 0) {
			return "银行卡号有误，请核对后重新输入";
		}
		return "true";
	}
}
