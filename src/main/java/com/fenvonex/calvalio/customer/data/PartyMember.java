package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * A member who joined a party ("partyMembers"). verifyStatus 1 marks a mentor; shops are the
 * places the member has been.
 */
public class PartyMember extends Content {
	public int memberId;
	public String nickname;
	public String memberLogo;
	public int sex;//0 男
	public int age;
	public int verifyStatus;
	public List<Business> shops;

	@Override
	public void assignLight(JsonNode node) {
		memberId = node.path("memberId").asInt();
		nickname = node.path("nickname").asText();
		memberLogo = node.path("memberLogo").asText();
		sex = node.path("sex").asInt();
		age = node.path("age").asInt();
		verifyStatus = node.path("verifyStatus").asInt(-1);
		if (node.has("shops"))
			shops = assignList(node.path("shops"), Business.class);
	}
}
