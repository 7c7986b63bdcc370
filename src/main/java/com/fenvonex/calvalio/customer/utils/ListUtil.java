package com.fenvonex.calvalio.customer.utils;

import java.util.List;

public class ListUtil {

	/** True for null or an empty list. */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
