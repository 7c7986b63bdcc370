package greendroid.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.evrira.base.transaction.ITransactionListener;
import com.evrira.base.ui.BaseActivity;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.data.Version;
import com.fenvonex.calvalio.customer.ui.ChatActivity;
import com.fenvonex.calvalio.customer.wigdet.EmptyView;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * Base screen of the program: an action bar above the content, a network task runner whose
 * results arrive in onNetFinished on the UI thread, and the shared order/wallet requests that
 * several screens and their adapters send.
 * Clicks on views that use this activity as their listener, and clicks on action bar items, all
 * go to onEvent with the view or item id.
 */
public class GDActivity extends BaseActivity implements ActionBarActivity, ITransactionListener,
		View.OnClickListener {
	protected static final String TAG = "GDActivity";

	/** Task id of a list page request (refreshDataAsync). */
	public static final int NET_REQ_REFRESH_LIST = 800;

	/** Extra of goHome(int): the index of the home screen's tab to show. */
	public static final String EXTRA_HOME_TAB = "tab";

	/** Runs this screen's network tasks; in a tab group its dialog shows on the parent. */
	public NetworkManager mNetworkManager = new NetworkManager(this, this);

	/** Placeholder shown while a screen has no content (see setEmptyView). */
	public EmptyView mEmptyView;

	private ActionBar mActionBar;
	private FrameLayout mContentView;

	/** Event id waiting for a login started by confirmLogin, or 0. */
	private int mPendingLoginEvent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetworkManager.setContext(getParent(), this);
	}

	@Override
	protected void onDestroy() {
		mNetworkManager.release();
		super.onDestroy();
	}

	// ------------------------------------------------------------------ action bar and content

	/**
	 * The action bar of this screen. It is shown above the content once setActionBarContentView
	 * is called; a screen that sets its content with setContentView gets a detached bar.
	 */
	public ActionBar getGDActionBar() {
		if (mActionBar == null) {
			mActionBar = new ActionBar(this);
			CharSequence title = getTitle();
			if (title != null) mActionBar.setTitle(title);
			mActionBar.setOnActionBarListener(new ActionBar.OnActionBarListener() {
				@Override
				public void onActionBarItemClicked(int position) {
					onHandleActionBarItemClick(position);
				}
			});
		}
		return mActionBar;
	}

	private void onHandleActionBarItemClick(int position) {
		if (position == ActionBar.HOME_POSITION) {
			if (!onEvent(R.id.gd_action_bar_home)) {
				onBackPressed();
			}
			return;
		}
		ActionBarItem item = getGDActionBar().getItem(position);
		if (item != null) {
			onEvent(item.getItemId());
		}
	}

	private FrameLayout ensureLayout() {
		if (mContentView == null) {
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			ActionBar bar = getGDActionBar();
			if (bar.getParent() != null) ((ViewGroup) bar.getParent()).removeView(bar);
			root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mContentView = new FrameLayout(this);
			root.addView(mContentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			setContentView(root);
		}
		return mContentView;
	}

	/**
	 * Shows the layout below the action bar, replacing the previous content.
	 */
	public void setActionBarContentView(int layoutResId) {
		FrameLayout content = ensureLayout();
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, content, true);
	}

	public void setActionBarContentView(View view) {
		FrameLayout content = ensureLayout();
		content.removeAllViews();
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates a layout of the base layer into the current content, below what the screen's own
	 * layout holds (a vertical layout gives it the remaining height), and returns it.
	 */
	protected View appendToContent(int layoutResId) {
		ViewGroup parent = ensureLayout();
		if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof ViewGroup) {
			parent = (ViewGroup) parent.getChildAt(0);
		}
		View view = LayoutInflater.from(this).inflate(layoutResId, parent, false);
		if (parent instanceof LinearLayout
				&& ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) {
			parent.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getGDActionBar().setTitle(title);
	}

	public ActionBarItem addActionBarItem(String text, int itemId) {
		return getGDActionBar().addItem(text, itemId);
	}

	public ActionBarItem addActionBarItem(int drawableResId, int itemId) {
		return getGDActionBar().addItem(drawableResId, itemId);
	}

	/**
	 * The drawable id doubles as the item id.
	 */
	public ActionBarItem addActionBarItem(int drawableResId) {
		return addActionBarItem(drawableResId, drawableResId);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type, int itemId) {
		return getGDActionBar().addItem(type, itemId);
	}

	/**
	 * Shows the state on mEmptyView, if the screen has one: 1 not open yet, 2 no data, 3 loading,
	 * 4 failed.
	 */
	public void setEmptyView(int state) {
		if (mEmptyView != null) mEmptyView.setEmptyView(state);
	}

	// ------------------------------------------------------------------ events

	/**
	 * Handles a click or an action bar item by id. Returns true when handled; the base handles
	 * nothing.
	 */
	public boolean onEvent(int id) {
		return false;
	}

	@Override
	public void onClick(View v) {
		onEvent(v.getId());
	}

	// ------------------------------------------------------------------ navigation

	@Override
	public void startActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void startActivityForResult(Class<?> clazz, int requestCode) {
		startActivityForResult(new Intent(this, clazz), requestCode);
	}

	/**
	 * Request codes above 16 bits (screens pass resource ids) are refused by FragmentActivity, so
	 * they take the platform's own path and come back unchanged.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (requestCode != -1 && (requestCode & 0xffff0000) != 0) {
			super.startActivityForResult(intent, requestCode, null);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	public void startActivityAndFinish(Class<?> clazz) {
		startActivity(clazz);
		finish();
	}

	/**
	 * Back to the home screen of the application, closing the screens above it.
	 */
	@Override
	public void goHome() {
		Class<?> home = ((GDApplication) getApplication()).getHomeActivityClass();
		if (home == null || home.isInstance(this)) return;
		Intent intent = new Intent(this, home);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Back to the home screen, asking it to show its tab with this index (extra EXTRA_HOME_TAB).
	 */
	public void goHome(int tab) {
		Class<?> home = ((GDApplication) getApplication()).getHomeActivityClass();
		if (home == null) return;
		Intent intent = new Intent(this, home);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_HOME_TAB, tab);
		startActivity(intent);
	}

	/**
	 * True when the user is logged in. Otherwise opens the login screen with the event id as
	 * request code and returns false; after a successful login onActivityResultInner replays the
	 * event through onEvent.
	 */
	public boolean confirmLogin(int eventId) {
		if (mApp.isLogined()) {
			return true;
		}
		mPendingLoginEvent = eventId;
		mApp.login(this, eventId);
		return false;
	}

	/**
	 * Handles the results the base layer asked for itself (a login from confirmLogin). Returns
	 * true when the result was consumed.
	 */
	protected boolean onActivityResultInner(int requestCode, int resultCode, Intent data) {
		if (mPendingLoginEvent != 0 && requestCode == mPendingLoginEvent) {
			mPendingLoginEvent = 0;
			if (resultCode == RESULT_OK && mApp.isLogined()) {
				onEvent(requestCode);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!onActivityResultInner(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ------------------------------------------------------------------ network tasks

	public void addTask(int taskId, NetworkManager.NetRequireRunner runner) {
		mNetworkManager.addTask(taskId, runner);
	}

	public void addTask(int taskId, int subId, NetworkManager.NetRequireRunner runner) {
		mNetworkManager.addTask(taskId, subId, runner);
	}

	@Override
	public void onShowProgress(int taskId) {
		mNetworkManager.showProgress();
	}

	@Override
	public void onHideProgress(int taskId) {
		mNetworkManager.hideProgress();
	}

	@Override
	public void onNetProgress(int taskId, int progress) {
	}

	@Override
	public void onNetError(int taskId, String error) {
		showToast(error);
	}

	/**
	 * Result of a task added with addTask, on the UI thread; subId is the one given to addTask.
	 */
	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
	}

	// ------------------------------------------------------------------ shared requests

	/** Parser that keeps the reply's body as a JsonNode. */
	private static final IDataParser RAW_PARSER = new IDataParser() {
		@Override
		public Object parse(String strHashCode, JsonNode jsonObject) {
			return jsonObject;
		}
	};

	private String myMemberId() {
		return mApp.mUserInfo == null ? "" : String.valueOf(mApp.mUserInfo.memberId);
	}

	private void commitTask(int taskId, int subId, final String action,
			final HashMap<String, String> params) {
		addTask(taskId, subId, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					return mApp.getWebServiceController("demo").commit(action, (Map) params, false, RAW_PARSER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * 获取钱包 token: task 994, index as subId; the reply body (with "token") is the JsonNode in
	 * mContent.
	 */
	public void getWalletToken(int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("wallte_key", "wallte_vallue");
		commitTask(994, index, "walletToken", params);
	}

	/**
	 * The wallet refused the token (reply code 9): the token is dropped so the next visit asks
	 * for a new one, and the screen closes once the user has read the message.
	 */
	public void showTokenErrorDialog(final Activity activity, String msg) {
		if (mApp.mUserInfo != null) mApp.mUserInfo.walletToken = null;
		GDAlertDialog dialog = new GDAlertDialog.Builder(activity).setTitle("提示")
				.setMessage(TextUtils.isEmpty(msg) ? "钱包验证已失效，请重新进入" : msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * The user's groups: task 14, mContent is the list of groups.
	 */
	public void getGroups(final String type, final int pageNo, final int pageSize) {
		addTask(14, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", myMemberId());
					params.put("type", type);
					return mApp.getWebServiceController("demo").listContents("listGroup", pageNo,
							pageSize, (Map) params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Asks the server whether an order was paid: task 986, position as subId; mContent is the
	 * reply body with "status".
	 */
	public void confirmPayment(int position, String orderNum, String payType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		params.put("memberId", myMemberId());
		commitTask(986, position, "confirmPayment", params);
	}

	/**
	 * Confirms a set meal order by its consumption code: task 999.
	 */
	public void setMealConfirmGoodsOrder(final String code) {
		addTask(999, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("code", code);
					params.put("memberId", myMemberId());
					return mApp.getWebServiceController("demo").getContent("setMealConfirm", 0,
							(Map) params, false, RAW_PARSER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Mentor's answer to a reservation. Status "2" rejects it (task 985); any other status
	 * ("1" accept with a room number, "5" customer arrived, "6" settle) is task 986, whose reply
	 * body carries the new "status". position comes back as subId.
	 */
	public void acceptOrder(int position, OrderOfReserve order, String status, String rejectReason,
			String rejectDesc, String memberId, String reserverResult, String actuallyPaid,
			String costType, String isConfirm) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.orderId);
		params.put("status", status);
		params.put("rejectReason", rejectReason);
		params.put("rejectDesc", rejectDesc);
		params.put("memberId", memberId);
		params.put("reserverResult", reserverResult);
		params.put("actuallyPaid", actuallyPaid);
		params.put("costType", costType);
		params.put("isConfirm", isConfirm);
		boolean reject = "2".equals(status);
		commitTask(reject ? 985 : 986, position, reject ? "rejectOrder" : "acceptOrder", params);
	}

	/** Changes the room number of a reservation: task 990. */
	public void modifyOrder(int position, OrderOfReserve order, String memberId, String reserverResult) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.orderId);
		params.put("memberId", memberId);
		params.put("reserverResult", reserverResult);
		commitTask(990, position, "modifyOrder", params);
	}

	/** Mentor cancels a reservation: task 995. */
	public void bcCancelOrder(int position, OrderOfReserve order, String memberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.orderId);
		params.put("memberId", memberId);
		commitTask(995, position, "bcCancelOrder", params);
	}

	/** Mentor deletes a reservation: task 898. */
	public void bcDeleteOrder(int position, OrderOfReserve order, String memberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.orderId);
		params.put("memberId", memberId);
		commitTask(898, position, "bcDeleteOrder", params);
	}

	/** Cancels a set meal order: task 897; the reply body carries the new "status". */
	public void cancelOrder(int position, SetMeal plan, String memberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", plan.id);
		params.put("memberId", memberId);
		commitTask(897, position, "plantCancelOrder", params);
	}

	/** Deletes a set meal order: task 898. */
	public void deletePlans(int position, String planId, String mentorId, String memberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", planId);
		params.put("mentorId", mentorId);
		params.put("memberId", memberId);
		commitTask(898, position, "plantDelete", params);
	}

	/** Binds a coupon to an order before paying it: task 997 (OrderPayAcitivity then pays). */
	public void couponBindingOrder(int index, String orderNum, String couponId, String couponName,
			String price, String memberId, String useType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNum", orderNum);
		params.put("cid", couponId);
		params.put("couponName", couponName);
		params.put("price", price);
		params.put("memberId", memberId);
		params.put("useType", useType);
		commitTask(997, index, "couponBindingOrder", params);
	}

	/** Releases the coupon of an order: task 998 (OrderPayAcitivity shows the full price again). */
	public void couponUnBindingOrder(int index, String orderNum, String memberId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNum", orderNum);
		params.put("memberId", memberId);
		commitTask(998, index, "couponUnBindingOrder", params);
	}

	/** Pays an order from the wallet: task 899. */
	public void walletPay(String memberId, String orderId, int total, String passWord) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		params.put("amount", String.valueOf(total));
		params.put("passWord", Encrypt.md5(passWord));
		commitTask(899, 0, "walletPay", params);
	}

	/** Pays a set meal from the wallet: task 899. */
	public void walletSetMealPay(String setMealId, String mentorId, String memberId, String passWord) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsId", setMealId);
		params.put("mentorId", mentorId);
		params.put("memberId", memberId);
		params.put("passWord", Encrypt.md5(passWord));
		commitTask(899, 0, "setMealPay", params);
	}

	/** A contact's details: task 987, the Contact in mContent. */
	public void getContactDetail(final String memberId) {
		addTask(987, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", memberId);
					params.put("myMemberId", myMemberId());
					return mApp.getWebServiceController("demo").getContent(Contact.class.getSimpleName(),
							Long.parseLong(memberId), (Map) params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/** WeChat pay code for a quick collection: task 896, the reply body (with "pay_url"). */
	public void getTwoDimensionCode(int index, String mentorId, String userCode, String shopId,
			String placeName, String money, String balcony) {
		commitTask(896, index, "twoDimensionCode",
				payCodeParams(mentorId, userCode, shopId, placeName, money, balcony));
	}

	/** Alipay pay code for a quick collection: task 977, the reply body (with "pay_url"). */
	public void getTwoZfbCode(int index, String mentorId, String userCode, String shopId,
			String placeName, String money, String balcony) {
		commitTask(977, index, "twoDimensionaLipayCode",
				payCodeParams(mentorId, userCode, shopId, placeName, money, balcony));
	}

	private static HashMap<String, String> payCodeParams(String mentorId, String userCode,
			String shopId, String placeName, String money, String balcony) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mentorID", mentorId);
		params.put("userCode", userCode);
		params.put("shopId", shopId);
		params.put("placeName", placeName);
		params.put("money", money);
		params.put("balcony", balcony);
		return params;
	}

	/**
	 * Follows a contact, or unfollows it when isCollected is 1: task 982, the Favorite of the
	 * reply (with the contact's "fansCount") in mContent.
	 */
	public void favaritePerson(Contact contact) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", myMemberId());
		params.put("infoId", String.valueOf(contact.memberId));
		params.put("infoType", "2");
		final String action = contact.isCollected == 1 ? "cancelFavorite" : "favorite";
		addTask(982, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					return mApp.getWebServiceController("demo").commit(action, (Map) params, false,
							new IDataParser() {
								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									Favorite favorite = new Favorite();
									try {
										favorite.assignLight(jsonObject.path("data"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									return favorite;
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/** Same as favaritePerson. */
	public void favarite(Contact contact) {
		favaritePerson(contact);
	}

	/**
	 * Asks whether a third party account (QQ 1, WeChat 2, Weibo 3) is known: task 985, the reply
	 * body (with "userCode") in mContent.
	 */
	public void thirdLoginValidate(int index, String userId, String thirdType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("thirdType", thirdType);
		commitTask(985, index, "thirdLoginValidate", params);
	}

	/**
	 * Logs in with a third party account, binding it to userCode: task 978, the user (Contact)
	 * in mContent.
	 */
	public void saveThirdPartyInfo(int index, final String userId, final String thirdType,
			final String userCode, final String userName, final String userLogo, final String userSex,
			final String isLogin, final String verifyCode) {
		addTask(978, index, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					params.put("thirdType", thirdType);
					params.put("userCode", userCode);
					params.put("nickName", userName);
					params.put("logoUrl", userLogo);
					params.put("sex", userSex);
					params.put("isLogin", isLogin);
					params.put("verifyCode", verifyCode);
					return mApp.getWebServiceController("demo").commit("saveThirdPartyInfo", (Map) params,
							false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/** Sends a verification code to the mobile number: task 977. */
	public void getVerifyCode(int index, String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userCode", mobile);
		commitTask(977, index, "getVerifyCode", params);
	}

	/** Asks for the newest version: task 1000, the Version in mContent. */
	public void checkVersion(final Context context, final int type, final int versionCode) {
		addTask(1000, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("versionCode", String.valueOf(versionCode));
					params.put("source", "2");
					params.put("type", String.valueOf(type));
					return mApp.getWebServiceController("demo").getContent("checkVersion", -1L,
							(Map) params, false, new IDataParser() {
								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									return new ObjectMapper().convertValue(jsonObject.path("versionInfo"),
											Version.class);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Uploads the user's picture: task 989, the stored picture's path in mContent.
	 */
	public void updateImage(int index, final int infoType, final String infoId, final Bitmap image) {
		addTask(989, index, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", myMemberId());
					return mApp.getWebServiceController("demo").uploadImage(String.valueOf(infoType),
							infoId, image, (Map) params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Opens a chat with the contact. Chat user names are the md5 of the user code, as at login.
	 */
	public void chat(Contact contact, boolean fromSetMeal) {
		if (contact == null) return;
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("id", contact.memberId);
		intent.putExtra("userId", contact.userCode == null ? "" : Encrypt.md5(contact.userCode));
		intent.putExtra("nickname", contact.nickName);
		startActivity(intent);
	}
}
