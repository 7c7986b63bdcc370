/*
 * Holds one goods offer of a shop, filled from its JSON node by assignLight and passed between
 * screens as a Serializable.
 */
package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

/**
 * Goods a shop offers (商品, "goods"). Serializable, so screens can pass it in an Intent.
 */
public class Merchandise extends Content implements Serializable {
	/**
	 * A fixed version id keeps a serialized copy readable across builds whose fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String goodsId;
	public String goodsName;
	public String logo;
	public float price;
	public int shopId;
	public String shopName;
	public String content;

	@Override
	public void assignLight(JsonNode node) {
		// goodsId is kept as text and shopId as a number; a missing key gives "" or 0.
		goodsId = node.path("goodsId").asText();
		goodsName = node.path("goodsName").asText();
		logo = node.path("logo").asText();
		price = (float) node.path("price").asDouble();
		shopId = node.path("shopId").asInt();
		shopName = node.path("shopName").asText();
		content = node.path("content").asText();
	}
}
