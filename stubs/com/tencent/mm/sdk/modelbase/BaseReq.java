package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK request base: a transaction id and a request type.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
