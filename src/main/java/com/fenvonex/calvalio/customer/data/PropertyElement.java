package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One entry of the system dictionary (sys/param.cmd): its name and image text.
 */
public class PropertyElement extends Content {
	public String paramName;
	public String paramImg;

	@Override
	public void assignLight(JsonNode node) {
		paramName = node.path("paramName").asText();
		paramImg = node.path("paramImg").asText();
	}
}
