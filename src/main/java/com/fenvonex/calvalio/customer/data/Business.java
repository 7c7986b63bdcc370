package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * A shop (商家): KTV, club, bar... Lists give the light parse; the detail reply also carries the
 * shop's mentors and its short list of people who came (brief).
 */
public class Business extends Content {
	public int shopId;
	public String name;//商家名称
	public String shopsName;//商家名称(订单、套餐中)
	public String shopType;//商家类型
	public String address;
	public String cityName;
	public String districtName;
	public String phone;
	public String logo;
	public String logoArray;//多张图片,逗号分隔
	public String openTime;//营业开始 "HH:mm"
	public String closeTime;//营业结束 "HH:mm"
	public float minPrice;//最低消费
	public float evaluateCount;//评分
	public int hasCamePeopleNum;//来过的人数
	public int mentorNum;//顾问人数
	public double latitude;
	public double longitude;
	public List<Contact> brief;//来过的人
	public List<Contact> mentors;//顾问

	/**
	 * brief and mentors are replaced only when the node carries them.
	 */
	@Override
	public void assignLight(JsonNode node) {
		shopId = node.path("shopId").asInt();
		name = node.path("name").asText();
		shopsName = node.path("shopsName").asText();
		shopType = node.path("shopType").asText();
		address = node.path("address").asText();
		cityName = node.path("cityName").asText();
		districtName = node.path("districtName").asText();
		phone = node.path("phone").asText();
		logo = node.path("logo").asText();
		logoArray = node.path("logoArray").asText();
		openTime = node.path("openTime").asText();
		closeTime = node.path("closeTime").asText();
		minPrice = (float) node.path("minPrice").asDouble();
		evaluateCount = (float) node.path("evaluateCount").asDouble();
		hasCamePeopleNum = node.path("hasCamePeopleNum").asInt();
		mentorNum = node.path("mentorNum").asInt();
		latitude = node.path("latitude").asDouble();
		longitude = node.path("longitude").asDouble();
		if (node.has("brief"))
			brief = assignList(node.path("brief"), Contact.class);
		if (node.has("mentors"))
			mentors = assignList(node.path("mentors"), Contact.class);
	}
}
