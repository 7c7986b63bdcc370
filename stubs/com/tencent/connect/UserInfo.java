package com.tencent.connect;

/**
 * Stand-in for the Tencent connect user profile type. Only named by OnLoginListener; no QQ user
 * is ever signed in here, so it carries nothing.
 */
public class UserInfo {
}
