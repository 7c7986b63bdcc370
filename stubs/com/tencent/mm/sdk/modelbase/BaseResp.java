package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK response base: the error code (0 ok, -1 failed, -2 cancelled) and
 * the type of the request answered (5 = pay).
 */
public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
