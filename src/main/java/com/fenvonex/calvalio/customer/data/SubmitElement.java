package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order to submit ("SubmitOrder"): who orders (memberId, contract = contact name, mobile), at
 * which shop, the total (amounts) and the chosen goods. goodsType is the type of the chosen goods
 * (1 room, 3 special offer).
 */
public class SubmitElement extends Content {
	public String memberId;
	public String contract;
	public String mobile;
	public String shopId;
	public String shopName;
	public String address;
	public float amounts;
	public int goodsType = 1;
	private HashMap<String, GoodsElement> mGoods = new HashMap<String, GoodsElement>();

	/**
	 * Keeps the chosen goods; goodsType becomes that of the goods (the last one met if they
	 * differ). A null map keeps none.
	 */
	public void setGoods(HashMap<String, GoodsElement> goods) {
		mGoods = new HashMap<String, GoodsElement>();
		if (goods == null)
			return;
		mGoods.putAll(goods);
		for (GoodsElement el : mGoods.values()) {
			goodsType = el.mGoodsType;
		}
	}

	/**
	 * The request parameters: memberId, contact, mobile, shopId, shopName, address, amounts,
	 * goodsType and goods, a JSON array of {goodsId, goodsName, goodsNumber, goodsPrice,
	 * startTime, endTime, periodStartTime, periodEndTime}.
	 */
	public Map<String, String> params() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("contact", contract);
		params.put("mobile", mobile);
		params.put("shopId", shopId);
		params.put("shopName", shopName);
		params.put("address", address);
		params.put("amounts", String.valueOf(amounts));
		params.put("goodsType", String.valueOf(goodsType));
		JSONArray goods = new JSONArray();
		Iterator<GoodsElement> it = mGoods.values().iterator();
		while (it.hasNext()) {
			GoodsElement el = it.next();
			JSONObject obj = new JSONObject();
			obj.put("goodsId", el.mGoodsId);
			obj.put("goodsName", el.mGoodsName);
			obj.put("goodsNumber", el.mGoodsNumber);
			obj.put("goodsPrice", (double) el.mGoodsPrice);
			obj.put("startTime", el.mStartTime);
			obj.put("endTime", el.mEndTime);
			obj.put("periodStartTime", el.mPeriodStartTime);
			obj.put("periodEndTime", el.mPeriodEndTime);
			goods.put(obj);
		}
		params.put("goods", goods.toString());
		return params;
	}
}
