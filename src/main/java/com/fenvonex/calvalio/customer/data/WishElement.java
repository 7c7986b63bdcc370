package com.fenvonex.calvalio.customer.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * A wish (心愿单): what the user wants (head count mWishPerson / mWishPersonStr, budget
 * mWishPrice, date and time, place) for the shops chosen in shopHash (keyed by shop id), and
 * how many shops answered (acceptCount). The wish list of the server gives them as orders
 * ("orderList"). JSON keys are the field names, the "m" prefix dropped (wishId, wishNum,
 * wishPerson, wishPersonStr, wishPrice, wishTime, wishContect, wishMobile).
 */
public class WishElement extends OrderElement {
	public String mWishId;
	public String mWishNum;
	public String mWishPerson;
	public String mWishPersonStr;
	public double mWishPrice;
	public String mWishTime;
	public String mWishContect;
	public String mWishMobile;
	public String memberId;
	public String address;
	public String latitude;
	public String longitude;
	public String consumDate;//"yyyy-MM-dd"
	public String consumeStartTime;//"HH:mm"
	public String consumeEndTime;
	public String endTime;
	public int consumDuration;//小时
	public int consumInterval;
	public int orderType;
	public int acceptCount;
	public HashMap<String, Business> shopHash = new HashMap<String, Business>();

	@Override
	public void assignLight(JsonNode node) {
		super.assignLight(node);
		mWishId = node.path("wishId").asText();
		mWishNum = node.path("wishNum").asText();
		mWishPerson = node.path("wishPerson").asText();
		mWishPersonStr = node.path("wishPersonStr").asText();
		mWishPrice = node.path("wishPrice").asDouble();
		mWishTime = node.path("wishTime").asText();
		mWishContect = node.path("wishContect").asText();
		mWishMobile = node.path("wishMobile").asText();
		memberId = node.path("memberId").asText();
		address = node.path("address").asText();
		latitude = node.path("latitude").asText();
		longitude = node.path("longitude").asText();
		consumDate = node.path("consumDate").asText();
		consumeStartTime = node.path("consumeStartTime").asText();
		consumeEndTime = node.path("consumeEndTime").asText();
		endTime = node.path("endTime").asText();
		consumDuration = node.path("consumDuration").asInt();
		consumInterval = node.path("consumInterval").asInt();
		orderType = node.path("orderType").asInt();
		acceptCount = node.path("acceptCount").asInt();
	}

	/** The wish as sent to the server: the keys assignLight reads, and the chosen shops' ids as "shopIds" ("1,3"). */
	public Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("wishPerson", mWishPerson);
		params.put("wishPersonStr", mWishPersonStr);
		params.put("wishPrice", String.valueOf(mWishPrice));
		params.put("wishTime", mWishTime);
		params.put("wishContect", mWishContect);
		params.put("wishMobile", mWishMobile);
		params.put("address", address);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("consumDate", consumDate);
		params.put("consumeStartTime", consumeStartTime);
		params.put("consumeEndTime", consumeEndTime);
		params.put("endTime", endTime);
		params.put("consumDuration", String.valueOf(consumDuration));
		params.put("consumInterval", String.valueOf(consumInterval));
		params.put("shopIds", TextUtils.join(",", shopHash.keySet()));
		return params;
	}
}
