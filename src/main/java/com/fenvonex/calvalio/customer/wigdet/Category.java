/*
 * Holds one title string, given only through the constructor.
 */
package com.fenvonex.calvalio.customer.wigdet;

public class Category {
	
	String mTitle;
	
	public Category(String title) {
		mTitle = title;
	}
}
