package com.fenvonex.calvalio.customer.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravobex.studio.util.StringUtil;

import java.util.regex.Pattern;

/**
 * Checks of entered text and control of the soft keyboard.
 */
public class EditUtil {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** True when the text is a mobile phone number (11 digits, starting with 13 to 19). */
	public static boolean isMobileNO(String text) {
		return StringUtil.isMobile(text);
	}

	/** True when the text is an e-mail address. */
	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/** Hides the soft keyboard shown for the view. */
	public static void hideMethod(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
