package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * Outcome of one request: the "result" part of a reply ({"code":0,"msg":"..."}) plus what the
 * request produced. mContent holds the parsed data (or, for a failed reply, the raw body),
 * mAppendInfo any extra such as the PageInfo of a list.
 */
public class ResponseResult extends Content {

	/** The request could not be sent or got no answer. */
	public static final ResponseResult ResultErrNetwork = new ResponseResult(-101, "网络连接失败，请检查网络");
	/** The answer could not be read. */
	public static final ResponseResult ResultErrService = new ResponseResult(-102, "服务器数据异常，请稍后再试");
	/** Nothing to report. */
	public static final ResponseResult ResultErrOk = new ResponseResult(0, "");

	public int code;
	public String msg;
	public Object mContent;
	public Object mAppendInfo;

	public ResponseResult() {
	}

	public ResponseResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Reads the "result" node of a reply. A missing code reads as 0.
	 */
	@Override
	public void assignLight(JsonNode result) {
		code = result.path("code").asInt();
		msg = result.path("msg").asText();
	}
}
