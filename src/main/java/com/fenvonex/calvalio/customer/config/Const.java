package com.fenvonex.calvalio.customer.config;

/**
 * Shared constants. Changing PAGE_SIZE changes how many records each page request covers.
 */
public class Const {
    
    public static final int ORDER_FINISHED = 119;
	/**
	 * The default page size uses for pagination
	 */
	public static final int PAGE_SIZE = 10;

}
