package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A label given to a mentor, as carried in a contact's "labelEvaluates". Nothing of it is read,
 * so the parse keeps nothing.
 */
public class LabelEvaluates extends Content {
	@Override
	public void assignLight(JsonNode node) {
	}
}
