package com.fenvonex.calvalio.customer.wigdet;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A chat group the user belongs to (reply key "group"/"groups" of group/listGroup.cmd, and
 * Contact.groups).
 */
public class Group extends Content {

	/** chat-service id of the group */
	public String groupId;
	public String groupName;
	public String groupLogo;
	public String desc;
	/** memberId of the owner */
	public int ownerId;
	public int memberCount;

	@Override
	public void assign(JsonNode node) {
		assignLight(node);
		desc = node.path("desc").asText();
	}

	@Override
	public void assignLight(JsonNode node) {
		groupId = node.path("groupId").asText();
		groupName = node.path("groupName").asText();
		groupLogo = node.path("groupLogo").asText();
		ownerId = node.path("ownerId").asInt();
		memberCount = node.path("memberCount").asInt();
	}
}
