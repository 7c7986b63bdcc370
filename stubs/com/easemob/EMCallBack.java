package com.easemob;

/**
 * Stand-in for the Easemob (HX) chat SDK's callback of an asynchronous call. The only call that
 * takes one (HXSDKHelper.logout) is given none, so it has no methods here.
 */
public interface EMCallBack {
}
