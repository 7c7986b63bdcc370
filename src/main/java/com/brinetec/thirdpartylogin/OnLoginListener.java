/*
 * Callback pair that takes either a platform name with a result map or a Tencent UserInfo.
 */
package com.brinetec.thirdpartylogin;

import com.tencent.connect.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {

	    boolean onSignin(String platform, HashMap<String, Object> res);

	    boolean onSignUp(UserInfo info);
}
