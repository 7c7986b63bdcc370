package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * A room or goods that can be ordered ("specialRooms", "goodsList", "info"). JSON keys are the
 * field names without the "m" prefix (goodsId, goodsName, goodsPrice, goodsType, content,
 * startTime, endTime, periodStartTime, periodEndTime, shopId, shopName, shopAddress). mGoodsNumber
 * (how many are chosen) and isMain are set by the order screens.
 */
public class GoodsElement extends Content implements Cloneable {
	public long mGoodsId;
	public String mGoodsName;
	public float mGoodsPrice;
	public int mGoodsNumber;
	public int mGoodsType = 1;
	public String mContent;//描述
	public String mStartTime;//消费时段 "HH:mm"
	public String mEndTime;
	public String mPeriodStartTime;//有效期 "yyyy-MM-dd"
	public String mPeriodEndTime;
	public long mShopId;
	public String mShopName;
	public String mShopAddress;
	public boolean isMain;

	@Override
	public void assignLight(JsonNode node) {
		mGoodsId = node.path("goodsId").asLong();
		mGoodsName = node.path("goodsName").asText();
		mGoodsPrice = (float) node.path("goodsPrice").asDouble();
		mGoodsType = node.path("goodsType").asInt(1);
		mContent = node.path("content").asText();
		mStartTime = node.path("startTime").asText();
		mEndTime = node.path("endTime").asText();
		mPeriodStartTime = node.path("periodStartTime").asText();
		mPeriodEndTime = node.path("periodEndTime").asText();
		mShopId = node.path("shopId").asLong();
		mShopName = node.path("shopName").asText();
		mShopAddress = node.path("shopAddress").asText();
	}

	/**
	 * A field-by-field copy, so the copy's count can change without touching the original.
	 */
	@Override
	public GoodsElement clone() {
		try {
			return (GoodsElement) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
