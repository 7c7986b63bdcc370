package com.fenvonex.calvalio.customer.data;

import android.text.TextUtils;

import org.codehaus.jackson.JsonNode;

/**
 * A reservation: a member (member) books a mentor (mentor) at a shop (shop) for joinNum people
 * at startTime. status: 0 预约中, 1 预约成功, 2 预约失败, 3 已过期, other values are described by
 * statusDesc. costType "1" is subsidised (subsidy), "2" paid offline. actuallyPaid is the
 * settled amount, payStatus the payment state.
 */
public class OrderOfReserve extends OrderElement {
	public int status;
	public String statusDesc;
	public int payStatus = -1;
	public float budget;
	public int actuallyPaid;
	public String costType;
	public float subsidy;
	public int consumerNode;//0 非首单
	public int joinNum;
	public String startTime;
	public String startTimeStr;//"yyyy-MM-dd HH:mm:ss"
	public String reserverResult;//包厢(卡座)号
	public int rejectReason;
	public int payee;
	public double property;
	public Contact member;
	public Contact mentor;

	@Override
	public void assignLight(JsonNode node) {
		super.assignLight(node);
		status = node.path("status").asInt();
		statusDesc = node.path("statusDesc").asText();
		payStatus = node.path("payStatus").asInt(-1);
		budget = (float) node.path("budget").asDouble();
		actuallyPaid = node.path("actuallyPaid").asInt();
		costType = node.path("costType").asText();
		subsidy = (float) node.path("subsidy").asDouble();
		consumerNode = node.path("consumerNode").asInt();
		joinNum = node.path("joinNum").asInt();
		startTime = node.path("startTime").asText();
		startTimeStr = node.path("startTimeStr").asText();
		reserverResult = node.path("reserverResult").asText();
		rejectReason = node.path("rejectReason").asInt();
		payee = node.path("payee").asInt();
		property = node.path("property").asDouble();
		if (node.has("member")) {
			member = new Contact();
			member.assignLight(node.path("member"));
		}
		if (node.has("mentor")) {
			mentor = new Contact();
			mentor.assignLight(node.path("mentor"));
		}
	}

	/**
	 * statusDesc when the server sent one, else the text of status.
	 */
	public String getStatusDesc() {
		if (!TextUtils.isEmpty(statusDesc))
			return statusDesc;
		switch (status) {
		case 0:
			return "预约中";
		case 1:
			return "预约成功";
		case 2:
			return "预约失败";
		case 3:
			return "已过期";
		default:
			return "";
		}
	}
}
