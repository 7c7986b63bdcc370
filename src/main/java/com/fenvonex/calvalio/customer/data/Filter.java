/*
 * Filter category whose options are looked up by vid with a binary search.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter extends Content {
	public int defaultId;
	public String key;
	public CharSequence tag;
	public List<FilterContent> content;
	public int vid;

	/**
	 * Requires content to be sorted by ascending vid. A missing vid makes binarySearch return a
	 * negative position, get then throws, and the catch returns null; a null content list also
	 * gives null.
	 */
	public FilterContent find(int vid) {
		FilterContent result = null;
		try {
			FilterContent item = new FilterContent();
			item.vid = vid;
			int pos = Collections.binarySearch(content, item, new SortComparator());
			result = content.get(pos);
		} catch (Exception ignored) {

		}
		return result;
	}

	public class SortComparator implements Comparator {
		public int compare(Object a, Object b) {
			FilterContent a_r = (FilterContent) a;
			FilterContent b_r = (FilterContent) b;
			return a_r.vid - b_r.vid;
		}
	}
}
