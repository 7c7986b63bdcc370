package com.fenvonex.calvalio.customer.wigdet;

/**
 * One piece of a set meal's description: a picture path (imgpath) and its text. Lists of these
 * are shown by SetMealDetailContentHeader.
 */
public class SMContent {

	public String imgpath;
	public String text;

	public SMContent(String imgpath, String text) {
		this.imgpath = imgpath;
		this.text = text;
	}
}
