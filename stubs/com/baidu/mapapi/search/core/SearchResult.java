package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search result base: carries the error number of a search.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
