package com.fenvonex.calvalio.customer.wigdet;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One piece of a set meal's description: a picture path (imgpath) and its text. Lists of these
 * are shown by SetMealDetailContentHeader.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgpath;
	public String text;

	public SMContent() {
	}

	public SMContent(String imgpath, String text) {
		this.imgpath = imgpath;
		this.text = text;
	}
}
