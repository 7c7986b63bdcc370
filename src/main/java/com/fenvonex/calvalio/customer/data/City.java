package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An opened city. Mostly read by Jackson mapping (city lists, saved default city), so the fields
 * are the JSON keys. baiduId is the city code of the location service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City extends Content {
	public String areaId;
	public String areaName;
	public String areaCode;
	public String baiduId;

	@Override
	public void assignLight(JsonNode node) {
		areaId = node.path("areaId").asText();
		areaName = node.path("areaName").asText();
		areaCode = node.path("areaCode").asText();
		baiduId = node.path("baiduId").asText();
	}
}
