package com.fenvonex.calvalio.customer.wigdet;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A chat group the user belongs to (reply key "group"/"groups" of group/listGroup.cmd, and
 * Contact.groups).
 */
public class Group extends Content {

	public String groupName;
	public int memberCount;

	@Override
	public void assignLight(JsonNode node) {
		groupName = node.path("groupName").asText();
		memberCount = node.path("memberCount").asInt();
	}
}
