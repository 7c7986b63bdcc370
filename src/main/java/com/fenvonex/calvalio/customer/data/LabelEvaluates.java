package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A label given to a mentor with its count, as carried in a contact's "labelEvaluates".
 */
public class LabelEvaluates extends Content {
	public String labelId;
	public String labelName;
	public int labelCount;

	@Override
	public void assign(JsonNode node) {
		assignLight(node);
	}

	@Override
	public void assignLight(JsonNode node) {
		labelId = node.path("labelId").asText();
		labelName = node.path("labelName").asText();
		labelCount = node.path("labelCount").asInt();
	}
}
