package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * Reply to praising a dynamic: its new praise count and whether the user now praises it.
 */
public class Praise extends Content {
	public int praisetCount;
	public int isPraised;

	@Override
	public void assignLight(JsonNode node) {
		praisetCount = node.path("praisetCount").asInt();
		isPraised = node.path("isPraised").asInt();
	}
}
