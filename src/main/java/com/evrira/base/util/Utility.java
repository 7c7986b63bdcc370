package com.evrira.base.util;

/**
 * Checks of form input.
 */
public class Utility {

	/** True when a required field holds something other than blanks. */
	public static boolean requiredFieldValid(String value) {
		return value != null && value.trim().length() > 0;
	}
}
