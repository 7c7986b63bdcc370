package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * One picture: a user's album image (imgUrl) or a dynamic's picture (picUrl).
 */
public class Logo extends Content {
	public String imgUrl;
	public String picUrl;

	@Override
	public void assignLight(JsonNode node) {
		imgUrl = node.path("imgUrl").asText();
		picUrl = node.path("picUrl").asText();
	}
}
