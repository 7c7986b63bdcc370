package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK per-platform account store. No account is ever signed in here, so
 * every value is null.
 */
public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
