package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One value of a system parameter list ("params", e.g. the head-count choices of a wish).
 */
public class ParamElement extends Content {
	public String paramId;
	public String paramName;

	@Override
	public void assignLight(JsonNode node) {
		paramId = node.path("paramId").asText();
		paramName = node.path("paramName").asText();
	}
}
