package com.fenvonex.calvalio.customer.data;

import org.codehaus.jackson.JsonNode;

/**
 * A lucky/advertising entry (幸运列表, "luckys"): picture lucImg, title lucName, link lucUrl. The
 * hot recommend list shows these above its deals, so a Banner is also a HotActivity whose link,
 * picture and title are the banner's.
 */
public class Banner extends HotActivity {
	public String lucImg;
	public String lucName;
	public String lucUrl;

	@Override
	public void assignLight(JsonNode node) {
		lucImg = node.path("lucImg").asText();
		lucName = node.path("lucName").asText();
		lucUrl = node.path("lucUrl").asText();
		mImages = lucImg;
		mTip = lucName;
		mUrl = lucUrl;
	}
}
