/*
 * Holds one party published by a member. assignLight copies each reply key of the same name into
 * its field, so a missing text key gives empty text and a missing number gives 0.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

/**
 * A party (派对/聚会) published by a member. Serializable, so screens can pass it in an Intent.
 */
public class Party extends Content implements Serializable {
	/**
	 * Fixed explicitly so the serialized form does not depend on a computed id; an incompatible
	 * field change should change it.
	 */
	private static final long serialVersionUID = 1L;

	public String partyId;
	/**
	 * Read as an int, so an id that is not numeric reads as 0.
	 */
	public int memberId;//发布人
	public String nickname;
	public String memberLogo;
	public String title;
	public String content;
	public String address;
	public String startTime;
	public int joinNum;

	@Override
	public void assignLight(JsonNode node) {
		partyId = node.path("partyId").asText();
		memberId = node.path("memberId").asInt();
		nickname = node.path("nickname").asText();
		memberLogo = node.path("memberLogo").asText();
		title = node.path("title").asText();
		content = node.path("content").asText();
		address = node.path("address").asText();
		startTime = node.path("startTime").asText();
		joinNum = node.path("joinNum").asInt();
	}
}
