package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

/**
 * The WeChat pay request parameters returned by the pay server (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign), set by the pay screens.
 */
public class WXReceiveElement extends Content {
	public String appId;
	public String partnerid;
	public String prepayid;
	public String packAge;
	public String nonceStr;
	public String timestamp;
	public String sign;
}
