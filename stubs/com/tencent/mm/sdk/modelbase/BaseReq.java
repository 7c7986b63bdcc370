package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK request base: a transaction id.
 */
public abstract class BaseReq {

	public String transaction;
}
