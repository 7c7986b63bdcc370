package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * Paging of a list reply, sent as "pageInfo" beside the list in the body. index counts from 1.
 */
public class PageInfo extends Content {
	public int index;
	public int totalPage;
	public int totalRecord;
	public boolean hasNextPage;

	/**
	 * hasNextPage is taken from the node when present, else worked out from index and totalPage.
	 */
	@Override
	public void assignLight(JsonNode node) {
		index = node.path("index").asInt();
		totalPage = node.path("totalPage").asInt();
		totalRecord = node.path("totalRecord").asInt();
		if (node.has("hasNextPage")) {
			hasNextPage = node.path("hasNextPage").asBoolean();
		} else {
			hasNextPage = index < totalPage;
		}
	}
}
