/*
 * Describes one filter category: its code, name and parameter type, the id of its default option,
 * and the list of options, which the constructor starts empty.
 */
package com.fenvonex.calvalio.customer.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 筛选信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FliterDirectory {

	/**
	 * 筛选器的标识
	 */
	public String code;

	/**
	 * 筛选器的名称
	 */
	public String name;

	/**
	 * 此筛选器的参数类别标识，参数表中对应存储
	 */
	public int paramTypeId;

	/**
	 * 默认参数选项
	 * 
	 * contentId
	 */
	public int defaultContent;

	/**
	 * 参数列表
	 */
	public ArrayList<FilterOfBusiness> params;

	public FliterDirectory() {
		params = new ArrayList<FilterOfBusiness>();
	}

	/**
	 * 与默认参数id比较的到对象
	 */
	public FilterOfBusiness getDefaultItem() {
		// Returns the first option whose id equals defaultContent, widening the int to long for
		// the comparison; returns null when nothing matches or the list is empty.
		for (FilterOfBusiness p : params) {
			if (defaultContent == p.id) {
				return p;
			}
		}
		return null;
	}
}
