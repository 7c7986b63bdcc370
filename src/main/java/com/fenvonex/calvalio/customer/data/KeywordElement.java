package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;
import org.json.JSONObject;

/**
 * A search keyword: a hot keyword from the server ("hotKeyword": {"keyId", "keyName"}) or one of the
 * user's recent searches (kept on the SD card in the same form).
 */
public class KeywordElement extends Content {
	public long mKeyId;
	public String mKeyName;

	public KeywordElement() {
	}

	public KeywordElement(long id, String keyName) {
		mKeyId = id;
		mKeyName = keyName;
	}

	@Override
	public void assignLight(JsonNode node) {
		mKeyId = node.path("keyId").asLong();
		mKeyName = node.path("keyName").asText();
	}

	public JSONObject buildJson() throws Exception {
		JSONObject obj = new JSONObject();
		obj.put("keyId", mKeyId);
		obj.put("keyName", mKeyName);
		return obj;
	}

	public void parseJson(JSONObject obj) {
		mKeyId = obj.optLong("keyId");
		mKeyName = obj.optString("keyName", "");
	}
}
