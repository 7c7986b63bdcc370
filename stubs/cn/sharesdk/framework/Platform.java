package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK platform API: one third-party platform (Sina Weibo, QZone, WeChat...)
 * to sign in with or share to. The platforms' services can't be had here, so a sign-in or share
 * is reported to the listener as an error and no account is ever held.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Single sign-on through the platform's own app; there is none here, so nothing changes. */
	public void SSOSetting(boolean disabled) {
	}

	/** Asks for the signed-in user's profile: no sign-in is possible, so the listener gets an error. */
	public void showUser(String account) {
		fail(ACTION_USER_INFOR, "sign-in with " + mName + " is not available");
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void removeAccount() {
	}

	/** Shares the given content: the service is not available, so the listener gets an error. */
	public void share(ShareParams params) {
		fail(ACTION_SHARE, "sharing to " + mName + " is not available");
	}

	private void fail(int action, String reason) {
		if (mListener != null) {
			mListener.onError(this, action, new UnsupportedOperationException(reason));
		}
	}

	/**
	 * The content of one share; no platform can share here, so nothing of it is kept.
	 */
	public static class ShareParams {

		public void setText(String text) {
		}
	}
}
