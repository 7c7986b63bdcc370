package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A label that users give a mentor. The reply to labelling ("labelEvaluate") carries only status
 * (the new isSelected) and count (the new labelCount).
 */
public class Label extends Content implements Comparable<Label> {
	public String id;
	public String labelName;
	public int labelCount;
	public String isSelected;//"1" = 我已点过
	public String status;
	public int count;

	@Override
	public void assignLight(JsonNode node) {
		id = node.path("id").asText();
		labelName = node.path("labelName").asText();
		labelCount = node.path("labelCount").asInt();
		isSelected = node.path("isSelected").asText();
		status = node.path("status").asText();
		count = node.path("count").asInt();
	}

	/**
	 * Higher labelCount first.
	 */
	@Override
	public int compareTo(Label another) {
		return another.labelCount - labelCount;
	}
}
