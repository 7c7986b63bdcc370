/*
 * Splash screen that waits for startup network tasks and a minimum delay before opening the home
 * screen or city selection. On first boot it deletes a libs folder and, when the launcher module
 * is enabled, shows WelcomeActivity first, starting the network work only after that screen
 * returns a result that is not cancelled. doAsyncTask posts a two-second timeout and queues an
 * optional auto-login and a city-list request. onNetFinished stores their results and posts
 * bit-flag messages to mHandler, which ORs them into mUpdateStatus and routes on once both the
 * timeout bit and the bit sent for id -1 are present.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.config.RegionManager;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.bravobex.studio.record.FileSDCardHandler;
import com.igexin.sdk.PushManager;
import com.evrira.base.data.Content;
import com.evrira.net.UpdateManager;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.CollectionType;
import org.codehaus.jackson.map.type.TypeFactory;

public class LaunchScreenActivity extends GDActivity implements UpdateManager.Listener {
	private static final String TAG = "LaunchScreenActivity";

	private static final boolean DEBUG = true;

	/**
	 * Each code is a separate bit so ORing records which events have arrived; the auto-login and
	 * city codes also serve as task ids for addTask and onNetFinished.
	 */
	private static final int MSG_AUTO_LOGIN = 0x01;
	private static final int MSG_UPDATED_CITY = 0x02;
	private static final int MSG_UPDATED_SOFTWARE = 0x4000;
	private static final int MSG_UPDATED_FILTER_ALLRECOMMEND = 0x08;
	private static final int MSG_UPDATED_FILTER_HOTRECOMMEND = 0x10;
	private static final int MSG_NET_FINISHED = 0x8000;
	private static final int MSG_TIME_OUT = 0x2000;
	/**
	 * 0x8000 | 0x2000 = 0xA000; the other bits are recorded but do not gate the move on.
	 */
	private static final int MSG_UPDATED_ALL = MSG_NET_FINISHED | MSG_TIME_OUT;
	private static final int MSG_REGISTER_DEVICE = 0x04;
	private static float sLastFontScale = -1;
	/**
	 * Static, so it is shared by every instance; doAsyncTask resets it before each run.
	 */
	private static int mUpdateStatus = 0;
	private WebServiceController mWebController;
	private Handler mHandler;
	private final static int ACTIVITY_WELCOME = 10;
	protected final static int ACTIVITY_CHOOSE_CITY = ACTIVITY_WELCOME + 1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG)
			Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		// Runs on every launch for as long as isFirstBoot() is true.
		Config sysConfig = Config.getInstance();
		if (sysConfig.isFirstBoot()){
		    FileSDCardHandler fHandler = FileSDCardHandler.getInstance();
	        fHandler.deleteFile(fHandler.getRootPath() + "/libs/");
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		setActionBarContentView(R.layout.vg_splash);
		getGDActionBar().setVisibility(View.GONE);
		// Built with no Looper, so it binds to the main thread; it must exist before doAsyncTask
		// posts the timeout.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				mUpdateStatus |= msg.what;
				Log.d(TAG, "HANDLE:" + msg.what + " ALL:" + mUpdateStatus
						+ " MASK:" + MSG_UPDATED_ALL);
				// proceed once both the network tasks and the minimum splash time are done
				if ((mUpdateStatus & MSG_UPDATED_ALL) == MSG_UPDATED_ALL) {
					// Without a default city the user must pick one, and ChooseCityActivity's
					// result then goes to goHome.
					City city = Config.getInstance().defaultCity();
					if (city != null) {
						mApp.mCity = city;
						startActivityAndFinish(RoadApp.getApplication()
								.getHomeActivity());
					} else {
						startActivityForResult(ChooseCityActivity.class,
								ACTIVITY_CHOOSE_CITY);
					}
				}
			}
		};
		if (sysConfig.isFirstBoot() && ModuleConfig.getInstance().enableLauncher()) {
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivityForResult(i, ACTIVITY_WELCOME);

		} else {
			doAsyncTask();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// The base class gets the result first, and nothing more runs if it handled it.
		if (!onActivityResultInner(requestCode, resultCode, data)) {
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case ACTIVITY_WELCOME:
					// First boot is cleared only after the welcome screen succeeds, so cancelling
					// shows it again on the next launch.
					Config.getInstance().setFirstBoot(false);
					doAsyncTask();
					break;
				case ACTIVITY_CHOOSE_CITY:
					goHome();
					break;

				}
			} else if (requestCode == ACTIVITY_WELCOME) {
				// Cancelling the welcome screen closes the splash; cancelling city choice leaves
				// it open.
				finish();
			}
		}
	}

	private void doAsyncTask() {

		mUpdateStatus = 0;
		// This message is the minimum splash time: even fast network replies cannot complete the
		// mask before two seconds.
		mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 2000);

		mWebController = (WebServiceController) RoadApp.getApplication()
				.getWebServiceController("demo");
		if (Config.getInstance().isAutoLogin()) {
			addTask(MSG_AUTO_LOGIN, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult res) {
					Object rtn = null;
					try {
						String userName = Config.getInstance().getUserName();
						String password = Config.getInstance().getPassword();
						// Any exception leaves rtn null, which onNetFinished treats as not logged
						// in.
						rtn = mWebController.login(userName, password, true,
								DeviceConfig.latitude, DeviceConfig.longitude);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return rtn;
				}

			});
		}

		addTask(MSG_UPDATED_CITY, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult res) {
				Object rtn = null;
				mApp.loadFliterHash();
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					rtn = mApp
							.getWebServiceController("demo").listContents(
									"hot_city", 0, -1, map, false,
									new ContentListParser() {

										@Override
										public Object parse(String mStrCode,
												JsonNode jsonNode) {
											ObjectMapper mapper = new ObjectMapper();
											ResponseResult rtn = new ResponseResult(
													0, "");
											JsonNode node = null;
											List<Content> list = null;
											// hotCity goes to mAppendInfo and openCity to
											// mContent, each read as a List of City, with result
											// code 0 even when a parse fails.
											node = jsonNode.path("hotCity");
											TypeFactory typeFactory = mapper
													.getTypeFactory();
											CollectionType collectionType = typeFactory
													.constructCollectionType(
															List.class,
															City.class);
											try {
                                                list = mapper.readValue(node,
                                                        collectionType);
											} catch (Exception e) {
												e.printStackTrace();
											}
											rtn.mAppendInfo = list;
											node = jsonNode.path("openCity");
											// Reset so a failed openCity parse gives null instead
											// of the hot-city list.
											list = null;
											try {
												list = mapper.readValue(node,
														collectionType);
											} catch (Exception e) {
												e.printStackTrace();
											}
											rtn.mContent = list;
											return rtn;
										}

									});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rtn;
			}

		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (DEBUG)
			Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		if (DEBUG)
			Log.v(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		if (DEBUG)
			Log.v(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (DEBUG)
			Log.v(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (DEBUG)
			Log.v(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (DEBUG)
			Log.v(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Returning true without starting a search consumes the search key on the splash.
	 */
	@Override
	public boolean onSearchRequested() {
		if (DEBUG)
			Log.v(TAG, "onSearchRequested");
		return true;
	}

	private void onFontScaleChangeDetected() {
	}

	@Override
	public void onFinished(int updateState) {
		Log.v(TAG, "finish on onFinished");
		// 0x4000 is recorded in mUpdateStatus but is not part of MSG_UPDATED_ALL.
		mHandler.sendEmptyMessage(MSG_UPDATED_SOFTWARE);
	}

	@Override
	public void onNetFinished(int id, int subId, ResponseResult rtn) {
		super.onNetFinished(id, subId, rtn);
		switch (id) {
		case MSG_AUTO_LOGIN:
			// Anything other than a Contact, including a null result, clears the user; an empty
			// logo gets a default chosen by sex, 0 giving the boy image.
			if (rtn.mContent instanceof Contact) {
				mApp.mUserInfo = (Contact) rtn.mContent;
				if (TextUtils.isEmpty(mApp.mUserInfo.logoUrl)) {
					if (mApp.mUserInfo.sex == 0) {
						mApp.mUserInfo.logoUrl = "/userlogo/default_boy2.png";
					} else {
						mApp.mUserInfo.logoUrl = "/userlogo/default_girl2.png";
					}
				}
			} else {
				mApp.mUserInfo = null;
			}
			break;
		case MSG_UPDATED_CITY:
			// On failure the city lists are loaded through RegionManager.loadCitys, and
			// MSG_UPDATED_CITY is posted either way.
			if (rtn.code == 0) {
				RegionManager.getInstance().setCitys(
						(List) rtn.mAppendInfo,
						(List) rtn.mContent);
			} else {
				RegionManager.getInstance().loadCitys();
			}
			mHandler.sendEmptyMessage(MSG_UPDATED_CITY);
			break;
		// Id -1 is the only case that posts MSG_NET_FINISHED, the network half of the mask.
		case -1:
			Log.d(TAG, "onNetFinished: -1");
			mHandler.sendEmptyMessage(MSG_NET_FINISHED);
			break;

		default:
			break;
		}

	}

	/**
	 * No progress indicator is shown on the splash.
	 */
	@Override
	public void onShowProgress(int id) {
	}

	@Override
	public void onHideProgress(int id) {
	}

}
