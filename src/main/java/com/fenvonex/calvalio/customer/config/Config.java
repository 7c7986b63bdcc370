package com.fenvonex.calvalio.customer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrira.base.RoadApp;
import com.fenvonex.calvalio.customer.data.City;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * The app's saved settings, kept in one SharedPreferences file. Screens register listeners on it:
 * a change of "update_userinfo" means the user info changed, a change of a key starting with
 * "xorder" means orders or messages changed, and a change of "weixin_orderId" means a payment
 * arrived for that order.
 */
public class Config {
	private static final String PREFS_NAME = "calvalio_config";

	private static final String KEY_FIRST_BOOT = "first_boot";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_THIRD_PARTY_TYPE = "third_party_login_type";
	private static final String KEY_DEFAULT_CITY = "default_city";
	private static final String KEY_SWITCH_CITY = "switch_city";
	private static final String KEY_IS_IMPORTED = "is_imported";
	private static final String KEY_CONTACT_FOR_ORDER = "contact_for_order";
	private static final String KEY_CHECKED_IDENTITY = "checked_identity_state";
	private static final String KEY_UPDATE_USERINFO = "update_userinfo";
	private static final String KEY_USER_STATUS = "user_status";
	private static final String KEY_ORDER_PREFIX = "xorder";
	private static final String KEY_HAS_ORDER_PREFIX = "xorder_has_";
	private static final String KEY_ORDER_CLEARING = "xorder_clearing_operation";
	private static final String KEY_WEIXIN_COUNT = "weixin_count";
	private static final String KEY_WEIXIN_ORDER_ID = "weixin_orderId";

	private static Config mInstance = null;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	private Config(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The settings of the running application; a new application (a new process) gets a new
	 * instance.
	 */
	public static synchronized Config getInstance() {
		Context app = RoadApp.getApplication();
		if (mInstance == null || (app != null && mInstance.mContext != app)) {
			mInstance = new Config(app);
		}
		return mInstance;
	}

	public void registerConfigChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPrefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterConfigChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	// ---- first boot ----

	public boolean isFirstBoot() {
		return mPrefs.getBoolean(KEY_FIRST_BOOT, true);
	}

	public void setFirstBoot(boolean firstBoot) {
		mPrefs.edit().putBoolean(KEY_FIRST_BOOT, firstBoot).commit();
	}

	// ---- login ----

	/**
	 * Saves whether the next start logs in by itself, with the user code and the password as the
	 * server takes it (already encrypted). Passing nulls forgets them.
	 */
	public void setAutoLogin(boolean autoLogin, String userName, String password) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(KEY_AUTO_LOGIN, autoLogin);
		putOrRemove(editor, KEY_USERNAME, userName);
		putOrRemove(editor, KEY_PASSWORD, password);
		editor.commit();
	}

	public boolean isAutoLogin() {
		return mPrefs.getBoolean(KEY_AUTO_LOGIN, false)
				&& !TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getPassword());
	}

	public String getUserName() {
		return mPrefs.getString(KEY_USERNAME, null);
	}

	public String getPassword() {
		return mPrefs.getString(KEY_PASSWORD, null);
	}

	/** The ShareSDK platform name used for the last login, "" for none. */
	public void setThirdPartyLoginType(String type) {
		putOrRemove(KEY_THIRD_PARTY_TYPE, type);
	}

	public String getThirdPartyLoginType() {
		return mPrefs.getString(KEY_THIRD_PARTY_TYPE, "");
	}

	// ---- user info ----

	/**
	 * Tells the listeners that the user info changed; no new verify status comes with it, so
	 * getUserStatus() returns -1 afterwards.
	 */
	public void updateUserInfo() {
		updateUserInfo(-1);
	}

	/**
	 * Tells the listeners that the user info changed, with the user's new verify status.
	 */
	public void updateUserInfo(int status) {
		mPrefs.edit().putInt(KEY_USER_STATUS, status).commit();
		long serial = mPrefs.getLong(KEY_UPDATE_USERINFO, 0);
		mPrefs.edit().putLong(KEY_UPDATE_USERINFO, serial + 1).commit();
	}

	/** The verify status sent with the last user info change, -1 for none. */
	public int getUserStatus() {
		return mPrefs.getInt(KEY_USER_STATUS, -1);
	}

	// ---- orders and messages ----

	/** Counts one more new item of this kind (500: messages and orders pushed to the user). */
	public void addOrder(int type) {
		String key = KEY_ORDER_PREFIX + type;
		mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + 1).commit();
	}

	/** The new items of this kind have been seen. */
	public void clearOrder(int type) {
		mPrefs.edit().putInt(KEY_ORDER_PREFIX + type, 0).commit();
	}

	public void setHasOrder(int type, boolean hasOrder) {
		mPrefs.edit().putBoolean(KEY_HAS_ORDER_PREFIX + type, hasOrder).commit();
	}

	/** Time (milliseconds, as text) of the last settlement request pushed to the user. */
	public void setOrderClearingOperation(String time) {
		putOrRemove(KEY_ORDER_CLEARING, time);
	}

	/** Which order list the user looks at: true for the orders received, false for those sent. */
	public void setCheckedIdentityState(boolean state) {
		mPrefs.edit().putBoolean(KEY_CHECKED_IDENTITY, state).commit();
	}

	public boolean getCheckedIdentityState() {
		return mPrefs.getBoolean(KEY_CHECKED_IDENTITY, false);
	}

	/** The contact name last entered for an order, offered again on the next order. */
	public void setContactForOrder(String contact) {
		putOrRemove(KEY_CONTACT_FOR_ORDER, contact);
	}

	public String getContactForOrder() {
		return mPrefs.getString(KEY_CONTACT_FOR_ORDER, "");
	}

	// ---- WeChat payments ----

	public void setWeiXinCount(int count) {
		mPrefs.edit().putInt(KEY_WEIXIN_COUNT, count).commit();
	}

	/** The order whose payment was last pushed; listeners on "weixin_orderId" see the change. */
	public void setWeiXinOrderId(String orderId) {
		putOrRemove(KEY_WEIXIN_ORDER_ID, orderId);
	}

	public String getWeiXinOrderId() {
		return mPrefs.getString(KEY_WEIXIN_ORDER_ID, null);
	}

	// ---- city ----

	/** The city chosen last, or null when none has been chosen. */
	public City defaultCity() {
		String json = mPrefs.getString(KEY_DEFAULT_CITY, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return mapper().readValue(json, City.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setDefaultCity(City city) {
		String json = null;
		if (city != null) {
			try {
				json = mapper().writeValueAsString(city);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		putOrRemove(KEY_DEFAULT_CITY, json);
	}

	/** Set when the user switched the city. */
	public void setSwitchCity(boolean switchCity) {
		mPrefs.edit().putBoolean(KEY_SWITCH_CITY, switchCity).commit();
	}

	// ---- contacts ----

	/** Whether the phone contacts have been imported once. */
	public void setIsImported(boolean imported) {
		mPrefs.edit().putBoolean(KEY_IS_IMPORTED, imported).commit();
	}

	public boolean getIsImported() {
		return mPrefs.getBoolean(KEY_IS_IMPORTED, false);
	}

	// ---- helpers ----

	static ObjectMapper mapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		return mapper;
	}

	private void putOrRemove(String key, String value) {
		SharedPreferences.Editor editor = mPrefs.edit();
		putOrRemove(editor, key, value);
		editor.commit();
	}

	private static void putOrRemove(SharedPreferences.Editor editor, String key, String value) {
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
	}
}
