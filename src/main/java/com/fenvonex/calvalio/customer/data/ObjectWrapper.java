package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * An entry of a mixed list (娱乐, "entertainment") that holds a party or a dynamic. The JSON
 * entry carries the wrapped object's own fields plus "infoType": "party" or "dynamic".
 * List adapters show getObject() in place of the wrapper.
 */
public class ObjectWrapper extends Content {
	public Content mObject;

	public Content getObject() {
		return mObject;
	}

	@Override
	public void assignLight(JsonNode node) {
		mObject = wrap(node.path("infoType").asText(), node);
	}

	/**
	 * The object of an entry: a Dynamic for infoType "dynamic" (or, without an infoType, for an
	 * entry with a dynamicId), a Party otherwise.
	 */
	public static Content wrap(String infoType, JsonNode node) {
		boolean isDynamic = "dynamic".equalsIgnoreCase(infoType)
				|| ((infoType == null || infoType.length() == 0) && node.has("dynamicId"));
		if (isDynamic) {
			Dynamic dynamic = new Dynamic();
			dynamic.assignLight(node);
			return dynamic;
		}
		Party party = new Party();
		party.assignLight(node);
		return party;
	}
}
