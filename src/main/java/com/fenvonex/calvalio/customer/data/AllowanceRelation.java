package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * The subsidy rule that applies to a mentor (补贴关系, "allowanceRelation"). status 0 means a rule
 * applies and desc describes it.
 */
public class AllowanceRelation extends Content {
	public int status;
	public String desc;

	@Override
	public void assignLight(JsonNode node) {
		status = node.path("status").asInt();
		desc = node.path("desc").asText();
	}
}
