package com.easemob.applib.controller;

/**
 * Stand-in for the Easemob (HX) chat SDK helper. The chat service can't be had here, so a chat
 * login never succeeds.
 */
public class HXSDKHelper {

	private static final HXSDKHelper INSTANCE = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return INSTANCE;
	}

	/** Signs in to the chat service; false: not signed in. */
	public boolean login(String userName, String password) {
		return false;
	}

	/** Signs out of the chat service; never signed in here, so there is nothing to do. */
	public void logout(com.easemob.EMCallBack callback) {
	}
}
