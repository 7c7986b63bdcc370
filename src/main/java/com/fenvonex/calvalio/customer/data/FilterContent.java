/*
 * Single filter option, located in Filter.find by comparing vid values.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterContent extends Content {

	public int vid;
	public String value;
	public String tag;
}
