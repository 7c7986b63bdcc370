package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ access token: no user ever signs in here, so it holds nothing.
 */
public class QQToken {
}
