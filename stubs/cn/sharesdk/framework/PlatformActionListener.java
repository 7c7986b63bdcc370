package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK platform action callback: a platform reports how a sign-in or share
 * ended through these three methods.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
