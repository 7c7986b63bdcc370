/*
 * Runs the online payment screen for one set meal, using details passed in through the launch
 * intent. The user picks one of four pay ways: wallet, two channels of the CalvalioPay gateway, or
 * WeChat. Any way except the wallet first fetches an order number from the server (task
 * NET_REQ_GET_ORDER_NUM), caches it in orderNum and then calls onPayAction. The wallet row only
 * becomes usable once the balance reply (task 993) shows it covers reallyPrice. Results come back
 * by several routes: payHandler messages from the gateway, onActivityResult extras, WeChat onResp
 * through onNewIntent, and the shared mApp.mPayInfo checked in onResume. Each route ends in a
 * toast or in reminderDalog, which opens PlansActivity on success.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.BanlaceInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WXReceiveElement;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.fenvonex.calvalio.customer.wigdet.WithdrawalsPopu;
import com.bravobex.studio.activity.PopupDialog;
import com.bravobex.studio.util.Encrypt;
import com.evrira.net.IDataParser;
import com.evrira.util.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.calvalio.android.paygate.CalvalioPay;

import org.apache.http.NameValuePair;
import org.codehaus.jackson.JsonNode;

public class SetMealPayActivity extends GDListActivity implements
		IWXAPIEventHandler {
	/**
	 * Request code that onActivityResult answers by calling onBackAction(119) instead of reading a
	 * pay result.
	 */
	private static final int ACTIVITY_BUSINESS_BRIEF = 11;
	public static final int ACTIVITY_PAY = 12;
	/**
	 * Task id whose reply carries the order number in its "orderNum" JSON field.
	 */
	private static final int NET_REQ_GET_ORDER_NUM = 1;
	/**
	 * Task id for the WeChat prepay request; its reply is a text string that getParameter splits
	 * into fields.
	 */
	private static final int NET_REQ_COMMIT = 10;
	private String mentorId;
	private String mentorName;
	private String setMealId;
	private String setMealName;
	/**
	 * Whole-unit integer price; the WeChat paths scale it by 100, while the gateway receives it
	 * unscaled.
	 */
	private int reallyPrice;
	private String shopName;
	private String orderNum;
	private TextView setMealPrice;
	private TextView setMealAddress;
	private TextView setMealMember;
	private TextView setMealNameText;
	private CalvalioPay pay = null;
	/**
	 * Index into payWay of the chosen way (0 wallet, 1 and 3 gateway channels, 2 WeChat), or -1
	 * while nothing is chosen.
	 */
	private int payMethod = -1;
	/**
	 * Length of both payWay and payWayLayout; changePayWayStyle loops up to it.
	 */
	private static final int size = 4;
	private View payLayout;
	private Button payBtn;
	private View[] payWayLayout;
	private ImageView[] payWay;
	private TextView walletType, walletAmount;
	/**
	 * Wallet balance as frozen plus withdrawable; it stays 0.0 until task 993 answers, and it
	 * gates the wallet way.
	 */
	private double property;
	private View loadView;
	private IWXAPI api;
	private String orderId;
	private int position;
	private static final String TAG = SetMealPayActivity.class.getSimpleName();
	private BanlaceInfo banlaceInfo;
	private int amount;
	/**
	 * Static, but reloaded from resources on every onCreate before any payment call reads it.
	 */
	private static String securityKey;
	private static String merchId;
	private static String payUrl;
	private String payments = "";
	/**
	 * Signature filled by payNotice; commitData() sends whatever value it holds, so payNotice must
	 * run first.
	 */
	private String Msig = "";
	/**
	 * Kept across calls and never cleared, so keys from an earlier prepay reply stay unless a
	 * newer reply overwrites them.
	 */
	private HashMap<String, String> parameterHash = new HashMap<>();
	private WXReceiveElement wxel = new WXReceiveElement();

	/**
	 * Builds the launch intent; note that shopsName travels under the key "shopsName", which
	 * onCreate reads back into shopName.
	 */
	public static Intent getIntent(Activity activity, String mentorId,
			String mentorName, String setMealId, String setMealName,
			String shopsName, int reallyPrice, int position) {
		Intent localIntent = new Intent(activity, SetMealPayActivity.class);
		localIntent.putExtra("mentorId", mentorId);
		localIntent.putExtra("mentorName", mentorName);
		localIntent.putExtra("setMealId", setMealId);
		localIntent.putExtra("setMealName", setMealName);
		localIntent.putExtra("reallyPrice", reallyPrice);
		localIntent.putExtra("shopsName", shopsName);
		localIntent.putExtra("position", position);
		return localIntent;
	}

	/**
	 * Extras are read before registerComponent because that method writes them into the text
	 * views. The gateway object is built after the keys are loaded, and if its constructor throws,
	 * pay stays null.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setTitle("在线支付");
		mentorId = getIntent().getStringExtra("mentorId");
		mentorName = getIntent().getStringExtra("mentorName");
		setMealId = getIntent().getStringExtra("setMealId");
		setMealName = getIntent().getStringExtra("setMealName");
		reallyPrice = getIntent().getIntExtra("reallyPrice", 0);
		shopName = getIntent().getStringExtra("shopsName");
		position = getIntent().getIntExtra("position", 0);
		registerComponent();
		securityKey = getString(R.string.pay_security_key);
		merchId = getString(R.string.pay_merchid);
		payUrl = getString(R.string.PAY_SERVER);
		try {
			pay = new CalvalioPay(this, this.payHandler, payUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWalletToken(1000);
	}

	@Override
	public int createLayout() {
		return R.layout.activity_set_meal_pay;
	}

	/**
	 * setIntent comes before handleIntent so that a WeChat result arriving in a reused instance is
	 * dispatched to onResp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onBackAction() {
		showCancelDialog("确定要放弃支付操作?");
	}

	/**
	 * Routes the hardware back key through the same confirm dialog as the title bar's back action.
	 */
	@Override
	public void onBackPressed() {
		onBackAction();
	}

	/**
	 * Only the commit view is handled; returning true marks the event as consumed.
	 */
	@Override
	public synchronized boolean onEvent(int paramInt) {
		boolean ret = false;
		switch (paramInt) {
		case R.id.commit:
			showComfirmDDDialog("小薇提示您，使用在线支付可享受积分优惠哟.");
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * Sets up WeChat and binds the views. The wallet row starts greyed out with its click
	 * listeners removed, because property is still 0.0 here, so the amount shows "0.0（余额不足）" until
	 * task 993 updates it.
	 */
	private void registerComponent() {
		// The WeChat API is registered, and the launch intent is handled right away, so a WeChat
		// result carried by the first intent also reaches onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

		loadView = findViewById(R.id.lock_layout);
		setMealPrice = (TextView) findViewById(R.id.set_meal_price);
		setMealAddress = (TextView) findViewById(R.id.set_meal_address);
		setMealMember = (TextView) findViewById(R.id.set_meal_member);
		setMealNameText = (TextView) findViewById(R.id.set_meal_name);
		setMealPrice.setText(String.valueOf(reallyPrice));
		setMealAddress.setText(shopName);
		setMealMember.setText(mentorName);
		setMealNameText.setText(setMealName);
		payLayout = findViewById(R.id.pay_layout);
		payLayout.setOnClickListener(listener);
		payBtn = (Button) findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(listener);

		walletType = (TextView) findViewById(R.id.wallet_type);
		walletAmount = (TextView) findViewById(R.id.wallet_amount);
		payWay = new ImageView[size];
		payWay[0] = (ImageView) findViewById(R.id.pay_wallet_btn);
		payWay[1] = (ImageView) findViewById(R.id.pay_zfb_btn);
		payWay[1].setOnClickListener(listener);
		payWay[2] = (ImageView) findViewById(R.id.pay_wxzf_btn);
		payWay[2].setOnClickListener(listener);
		payWay[3] = (ImageView) findViewById(R.id.pay_cxk_btn);
		payWay[3].setOnClickListener(listener);

		payWayLayout = new View[size];
		payWayLayout[0] = findViewById(R.id.pay_wallet_layout);
		payWayLayout[1] = findViewById(R.id.pay_zfb_layout);
		payWayLayout[1].setOnClickListener(listener);
		payWayLayout[2] = findViewById(R.id.pay_wxzf_layout);
		payWayLayout[2].setOnClickListener(listener);
		payWayLayout[3] = findViewById(R.id.pay_cxk_layout);
		payWayLayout[3].setOnClickListener(listener);

		walletType.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
		walletAmount.setText(String.valueOf(property) + "（余额不足）");
		payWayLayout[0].setOnClickListener(null);
		payWay[0].setOnClickListener(null);
		payWay[0].setVisibility(View.GONE);
		payWayLayout[0].setVisibility(View.VISIBLE);
		// No way is checked until the balance shows whether the wallet can pay.
		for (ImageView way : payWay)
			way.setBackgroundResource(R.drawable.pay_check_no);
		payMethod = -1;

	}

	/**
	 * Unchecks all four icons, then checks the chosen one. For example, paramInt 2 clears indices
	 * 0 to 3 and then marks index 2. paramInt must lie in 0..3, or the array access throws.
	 */
	private void changePayWayStyle(int paramInt) {
		payMethod = paramInt;
		for (int i = 0;; i++) {
			if (i >= size) {
				payWay[paramInt].setBackgroundResource(R.drawable.pay_checked);
				return;
			}
			payWay[i].setBackgroundResource(R.drawable.pay_check_no);
		}
	}

	/**
	 * Reports a gateway result left in the shared mApp.mPayInfo. It acts only when the record
	 * belongs to this activity and its code is no longer -99998, the value set when a WeChat
	 * prepay request succeeds. Code 0 shows success; any other code shows a toast and resets the
	 * record.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RoadApp app = (RoadApp) RoadApp.getApplication();
		if ((mApp.mPayInfo != null) && (mApp.mPayInfo.mFromActivity == this)
				&& (mApp.mPayInfo.mResultCode != -99998))
			if (mApp.mPayInfo.mResultCode == 0) {
				String message = "支付成功！";
				reminderDalog(message, true, position, "", false);
			} else {
				if (TextUtils.isEmpty(mApp.mPayInfo.mResultDesc))
					showToast("支付失败(" + mApp.mPayInfo.mResultCode + "),请重新支付");
				else
					showToast(mApp.mPayInfo.mResultDesc);
				// Reset only on the failure branch, so a later resume does not toast the same
				// failure again.
				mApp.mPayInfo.reset();
			}
	}

	/**
	 * Starts the chosen way; for ways 1 to 3, orderNum must already be set by the listener or by
	 * task NET_REQ_GET_ORDER_NUM.
	 */
	private void onPayAction() {
		switch (payMethod) {
		case 0:
			showKeyBoard();
			break;
		case 1:
			// Gateway channel "alimobile"; progress and the outcome come back as messages on
			// payHandler.
			pay.pay(merchId, securityKey, "alimobile", orderNum, "示例商户",
					shopName, reallyPrice);
			break;
		case 2:
			payments = "WECHAT";
			// WeChat needs a supported API level at or above this constant; below it, only a toast
			// appears and nothing is sent.
			if (api.getWXAppSupportAPI() >= 570425345) {
				// payNotice(2) computes Msig before commitData() puts it into the request.
				payNotice(2);
				commitData();
			} else {
				showToast("您当前的微信版本过低，暂不支持微信支付功能");
			}
			break;
		case 3:
			pay.pay(merchId, securityKey, "unmpay", orderNum, "示例商户",
					shopName, reallyPrice);
			break;

		default:
			break;

		}
	}

	/**
	 * Queues task NET_REQ_COMMIT to ask the server for WeChat prepay data. Exceptions are caught
	 * and printed, and the task then returns null.
	 */
	void commitData() {
		addTask(NET_REQ_COMMIT, this.mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				Object localObject = null;
				try {
					WebServiceController controller = (WebServiceController) mApp
							.getWebServiceController("demo");
					HashMap<String, String> parameterMap = new HashMap<String, String>();
					parameterMap.put("type", "2");
					parameterMap.put("merchId", merchId);
					parameterMap.put("requestId", orderNum);
					// Sent in hundredths, for example a price of 58 becomes "5800", matching the
					// amount that payNotice signs.
					parameterMap.put("amount", String.valueOf(reallyPrice * 100));
					parameterMap.put("providerId", "weChatPay");
					parameterMap.put("subject", "示例商户");
					parameterMap.put("backUrl", getString(R.string.notify_url));
					parameterMap.put("detail", shopName);
					// The signed string covers every field here except "type" and "sig" itself.
					parameterMap.put("sig", Msig);
					parameterMap.put("device", DeviceConfig.imei);
					localObject = controller.pay(parameterMap, null);
					return localObject;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return localObject;
			}
		});
	}

	/**
	 * Builds Msig from "key=value" pairs. Code 2 uses the eight WeChat fields; code 1 uses
	 * orderNum and payments; any other code signs an empty string.
	 */
	private void payNotice(int code) {
		List<String> params = new Vector<String>();
		if (code == 1) {
			params.clear();
			params.add("orderNum=" + orderNum);
			params.add("payCode=" + payments);
		} else if (code == 2) {
			params.clear();
			params.add("merchId=" + merchId);
			params.add("requestId=" + orderNum);
			params.add("amount=" + reallyPrice * 100);
			params.add("device=" + DeviceConfig.imei);
			params.add("providerId=weChatPay");
			params.add("subject=" + "示例商户");
			params.add("backUrl=" + getString(R.string.notify_url));
			params.add("detail=" + shopName);
		}
		// A plain lexicographic sort. For code 2 the order becomes amount, backUrl, detail,
		// device, merchId, providerId, requestId, subject, which are then joined with "&", as in
		// "amount=5800&backUrl=...".
		Collections.sort(params, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareTo(s2);
			}
		});
		StringBuilder builder = new StringBuilder();
		for (String key : params) {
			if (builder.length() == 0) {
				builder.append(key);
			} else {
				builder.append("&" + key);
			}

		}
		String sigStr = builder.toString();
		// Double digest: the MD5 of the joined string is concatenated with securityKey and hashed
		// with MD5 again.
		Msig = Encrypt.md5(Encrypt.md5(sigStr) + securityKey);
	}

	private void showComfirmDDDialog(String paramString) {
		PopupDialog localPopupDialog = new PopupDialog(this);
		localPopupDialog.setGravity(17);
		localPopupDialog.setNegativeButton("到店支付",
				new PopupDialog.DialogOnClickListener() {
					@Override
					public void onClick(View paramView) {
					}
				});
		localPopupDialog.setPositiveButton("在线支付",
				new PopupDialog.DialogOnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				});
		localPopupDialog.setMessage(paramString);
		localPopupDialog.setIcon(R.drawable.dialog_alert_ic);
		localPopupDialog.show(getWindow().getDecorView(), -1, -1);
	}

	/**
	 * A resultCode of 0 (RESULT_CANCELED) is ignored. Otherwise the "pay_result" extra is matched
	 * case-insensitively against success, fail and cancel, and any other value is dropped without
	 * a message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {
			// do nothing
		} else {
			switch (requestCode) {
			case ACTIVITY_BUSINESS_BRIEF:
				onBackAction(119);
				break;
			default:
				if (data != null) {
					String result = data.getExtras().getString("pay_result");
					if (result.equalsIgnoreCase("success")) {
						String message = "支付成功！";
						reminderDalog(message, true, position, "", false);
					} else if (result.equalsIgnoreCase("fail")) {
						reminderDalog("支付失败！", false, position, "", false);
					} else if (result.equalsIgnoreCase("cancel")) {
						String message = "用户取消了支付";
						showToast(message);
					}
				}
				break;
			}
		}

	}

	/**
	 * Handles every network reply on the UI side; it is synchronized like onEvent. Each case
	 * checks result.code == 0 for success before reading mContent.
	 */
	@Override
	public synchronized void onNetFinished(int taskId, int subId,
			ResponseResult result) {
		switch (taskId) {
		case NET_REQ_GET_ORDER_NUM:
			if (result.code == 0) {
				JsonNode node = (JsonNode) result.mContent;
				if (node != null) {
					// A missing field gives an empty text, so onPayAction is skipped and the next
					// pay tap asks for a number again.
					orderNum = node.path("orderNum").asText();
					if (!TextUtils.isEmpty(orderNum)) {
						onPayAction();
					}
				}
			} else {
				showToast(result.msg);
			}
			break;
		case NET_REQ_COMMIT:

			if (result.code == 0) {
				if (mApp.mPayInfo == null) {
					mApp.mPayInfo = new RoadApp.PayInfo(this);
				}
				// Marks the shared pay record as pending for this activity, so onResume ignores it
				// until a result code replaces -99998.
				mApp.mPayInfo.mFromActivity = this;
				mApp.mPayInfo.mResultCode = -99998;
				String source = (String) result.mContent;
				getParameter(source);

			} else {// 支付失败
				if (result.msg != null) {
					showToast(result.msg);
				} else {
					showToast("支付失败，请重新支付");
				}
			}
			break;
		// Wallet payment reply: on success the shown balance drops by the price, for example 120.5
		// - 58 shows "62.5", before the screen moves to PlansActivity.
		case 899:
			if (result.code == 0) {
				walletAmount.setText((property - reallyPrice) + "");
				startActivity(PlansActivity.getIntent(SetMealPayActivity.this));
				setResult(RESULT_OK);
				finish();
			} else {// 支付失败
				if (result.msg != null) {
					showToast(result.msg);
				} else {
					showToast("支付失败，请重新支付");
				}
			}
			break;
		// Payment status query: 1 finishes as paid, 5 shows waiting for confirmation, and 2 or -1
		// show failure; any other status does nothing.
		case 986:
			if (result.code == 0) {
				int state = ((JsonNode) result.mContent).path("status")
						.asInt();
				switch (state) {
				case 1:
					startActivity(PlansActivity
							.getIntent(SetMealPayActivity.this));
					setResult(RESULT_OK);
					finish();
					break;
				case 2:
					reminderDalog("支付失败", false, position, "2", false);
					break;
				case 5:
					reminderDalog("等待支付确认", false, position, "5", false);
					break;
				case -1:
					reminderDalog("支付失败", false, position, "2", false);
					break;
				default:
					break;
				}
			} else {

				showToast(result.msg);
			}
			break;
		// Balance reply, which decides whether the wallet way can be used.
		case 993:
			if (result.code == 0) {
				banlaceInfo = (BanlaceInfo) result.mContent;
				if (banlaceInfo != null) {
					BigDecimal forzenDecimal = new BigDecimal(
							banlaceInfo.banlace.forzen);
					BigDecimal withdrawabDecimal = new BigDecimal(
							banlaceInfo.banlace.withdrawable);
					// The two parts are summed as BigDecimal and only then converted to double,
					// for example "10.5" + "2.25" gives 12.75.
					property = (forzenDecimal.add(withdrawabDecimal))
							.doubleValue();
					walletAmount.setText(StringUtils
							.walletFormatDecimal(property));
					// When the balance covers the price, the wallet row is enabled and
					// preselected, but only if the user has not picked another way yet.
					if (property >= reallyPrice) {
						walletType.setTextColor(getResources().getColor(R.color.color_grey_text));
						walletAmount.setText("余额" + String.valueOf(property));
						payWayLayout[0].setOnClickListener(listener);
						payWay[0].setOnClickListener(listener);
						payWay[0].setVisibility(View.VISIBLE);
						if (payMethod == -1) {
							changePayWayStyle(0);
						}
					} else {
						walletType.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
						walletAmount.setText(String.valueOf(property)
								+ "（余额不足）");
						payWayLayout[0].setOnClickListener(null);
						payWay[0].setOnClickListener(null);
						payWay[0].setVisibility(View.GONE);
					}
				}
			} else {
				// Code 9 is routed to the token error dialog; any other failure just shows a zero
				// balance.
				if (result.code == 9) {
					showTokenErrorDialog(this, result.msg);
				} else {
					walletAmount.setText("0.00");
				}
			}
			break;
		// Token reply: stores the wallet token in the user info and then calls wallet(), which
		// queues the balance task 993.
		case 994:
			if (result.code == 0) {
				JsonNode node = (JsonNode) result.mContent;
				if (node != null) {
					String token = node.path("token").asText();
					mApp.mUserInfo.walletToken = token;
				}
				wallet();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Parses a prepay reply shaped as "name:value" pieces joined by "&". For example,
	 * "appid:wx1&noncestr:ab" gives appid=wx1 and noncestr=ab. Each piece needs a colon, or Arr[1]
	 * throws; a value holding another colon keeps only the text up to that colon. The seven named
	 * fields are copied into wxel, and then the WeChat request is sent.
	 */
	private void getParameter(String paramString) {
		String info[] = paramString.split("&");

		for (int i = 0; i < info.length; i++) {
			String Arr[] = info[i].split(":");
			parameterHash.put(Arr[0], Arr[1]);
		}

		wxel.appId = parameterHash.get("appid");
		wxel.nonceStr = parameterHash.get("noncestr");
		wxel.packAge = parameterHash.get("package");
		wxel.partnerid = parameterHash.get("partnerid");
		wxel.prepayid = parameterHash.get("prepayid");
		wxel.timestamp = parameterHash.get("timestamp");
		wxel.sign = parameterHash.get("sign");
		sendPayReq();
	}

	private String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		String sha1 = StringUtils.sha1(sb.toString());
		Log.d(TAG, "genSign, sha1 = " + sha1);
		return sha1;
	}

	/**
	 * Copies the parsed fields one for one into a WeChat PayReq, logs them and sends the request.
	 * The payment outcome arrives later in onResp, not through the return value.
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = wxel.appId;
		req.partnerId = wxel.partnerid;
		req.prepayId = wxel.prepayid;
		req.packageValue = wxel.packAge;
		req.nonceStr = wxel.nonceStr;
		req.timeStamp = wxel.timestamp;
		req.sign = wxel.sign;
		Log.d("", "appId:" + req.appId + "\n" + "partnerId:" + req.partnerId
				+ "\n" + "prepayId:" + req.prepayId + "\n" + "packageValue:"
				+ req.packageValue + "\n" + "nonceStr:" + req.nonceStr + "\n"
				+ "timeStamp:" + req.timeStamp + "\n" + "sign:" + req.sign);

		// The boolean only reports whether the request was handed to WeChat; it is just logged
		// here.
		boolean sss = api.sendReq(req);
		Log.d("sendReq:", "sendReq:" + sss);

	}

	private void showErrorDialog(String paramString) {
		showToast(paramString);
	}

	private void showSuccessDialog(String paramString) {
		PopupDialog localPopupDialog = new PopupDialog(this);
		localPopupDialog.setGravity(17);
		localPopupDialog.setNegativeButton("确定",
				new PopupDialog.DialogOnClickListener() {
					/**
					 * @see com.bravobex.studio.activity.PopupDialog.DialogOnClickListener#onClick(android.view.View)
					 */
					@Override
					public void onClick(View paramView) {
						onBackAction(RESULT_OK);
					}
				});
		localPopupDialog.setMessage(paramString);
		localPopupDialog.setIcon(R.drawable.dialog_succ_ic);
		localPopupDialog.show(getWindow().getDecorView(), -1, -1);
	}

	/**
	 * 询问是否放弃支付操作
	 * 
	 * @param message 提示内容
	 */
	private void showCancelDialog(String message) {
		PopupDialog localPopupDialog = new PopupDialog(this);
		localPopupDialog.setGravity(17);
		localPopupDialog.setNegativeButton("确定",
				new PopupDialog.DialogOnClickListener() {
					/**
					 * @see com.bravobex.studio.activity.PopupDialog.DialogOnClickListener#onClick(android.view.View)
					 */
					@Override
					public void onClick(View paramView) {
						// The confirming button is the negative one, and it leaves with
						// RESULT_CANCELED.
						onBackAction(RESULT_CANCELED);
					}
				});

		localPopupDialog.setPositiveButton("取消",
				new PopupDialog.DialogOnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				});
		localPopupDialog.setMessage(message);
		localPopupDialog.setIcon(R.drawable.dialog_alert_ic);
		localPopupDialog.show(getWindow().getDecorView(), -1, -1);
	}

	/**
	 * Shows the lock_layout overlay; the null check covers calls made before registerComponent has
	 * found the view.
	 */
	protected void showProgressDialog() {
		if (loadView != null)
			loadView.setVisibility(View.VISIBLE);
	}

	protected void closeProgressDialog() {
		if (loadView != null)
			loadView.setVisibility(View.GONE);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: WeChat pay command
		if (resp.getType() == 5) {
			String message;
			// Code 0 shows success and -1 shows failure; any other code falls through with no
			// dialog.
			switch (resp.errCode) {
			case 0:
				message = "支付成功！";
				reminderDalog("支付成功！", true, position, "", false);
				break;
			case -1:
				message = "支付失败！";
				reminderDalog(message, false, position, "", false);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Shared by every pay-way row, icon and pay button. The wallet way pays straight away without
	 * an order number. The other ways fetch an order number only on the first tap and reuse the
	 * cached orderNum afterwards.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.pay_wallet_layout:
			case R.id.pay_wallet_btn:
				changePayWayStyle(0);
				break;
			case R.id.pay_zfb_layout:
			case R.id.pay_zfb_btn:
				changePayWayStyle(1);
				break;
			case R.id.pay_wxzf_layout:
			case R.id.pay_wxzf_btn:
				changePayWayStyle(2);
				break;
			case R.id.pay_cxk_layout:
			case R.id.pay_cxk_btn:
				changePayWayStyle(3);
				break;
			case R.id.pay_layout:
			case R.id.pay_btn:
				if (payMethod == 0) {
					onPayAction();
				} else {
					// For example, the first tap with way 1 queues the order number request, whose
					// reply calls onPayAction; a later tap goes to onPayAction directly.
					if (TextUtils.isEmpty(orderNum)) {
						commitData(mentorId, setMealId);
					} else {
						onPayAction();
					}

				}
			}
		}
	};

	/**
	 * Shows a one-button dialog. Only when isOk is true does the OK button open PlansActivity, set
	 * RESULT_OK and finish; otherwise the click takes no action here.
	 */
	private void reminderDalog(String message, final boolean isOk,
			int position, final String payStatus, final boolean isClose) {
		new ReminderDialog(this, message, "确定", "",
				isClose, new ReminderDialog.OnReminderClickListener() {
					@Override
					public void onReminderClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_ok:
							if (isOk) {
								startActivity(PlansActivity
										.getIntent(SetMealPayActivity.this));
								setResult(RESULT_OK);
								finish();
							}

							break;
						}
					}
				}).show();
	}

	/**
	 * Receives messages from CalvalioPay, which gets this handler in onCreate. Codes 100 and -100
	 * show and hide the overlay, and 1000 confirms the order. The other listed codes show a toast
	 * with msg.obj in brackets, or "()" when it is null.
	 */
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -100:
				closeProgressDialog();
				break;
			case 100:
				showProgressDialog();
				break;
			// Gateway success is confirmed with the server for the cached orderNum under the "ZFB"
			// tag.
			case 1000:
				confirmPayment(position, orderNum, "ZFB");
				break;
			case 2000:
				showErrorDialog("支付失败");
				break;
			case 3000:
				showErrorDialog("支付取消("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			case 1:
				showErrorDialog("支付参数错误("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			case 2:
				showErrorDialog("网络连接故障("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			case 3:
				showErrorDialog("网络访问故障("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			case 4:
				showErrorDialog("初始化支付失败("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			case 5:
				showErrorDialog("加载支付脚本失败("
						+ (msg.obj == null ? "" : msg.obj.toString()) + ")");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the number pad for the wallet password.
	 */
	public void showKeyBoard() {
		WithdrawalsPopu numInput = WithdrawalsPopu.getInstance(this,
				new WithdrawalsPopu.OnWithdrawalsClickListener() {
					@Override
					public void onWithdrawalsClick(String passwd) {
						// Only a six-character password with user info present starts the wallet
						// payment; any other input is dropped without feedback.
						if (!TextUtils.isEmpty(passwd) && passwd.length() == 6) {
							if (mApp.mUserInfo != null) {
								walletSetMealPay(setMealId, mentorId, String
										.valueOf(mApp.mUserInfo.memberId),
										passwd);
							}
						}

					}
				});
		numInput.setData();
		numInput.show();
	}

	/**
	 * Queues task NET_REQ_GET_ORDER_NUM with the mentor, member and set meal ids. The reply is
	 * read in onNetFinished, which stores orderNum and continues with onPayAction.
	 */
	private void commitData(final String mentorId, final String setMealId) {
		addTask(NET_REQ_GET_ORDER_NUM,
				this.mNetworkManager.new NetRequireRunner() {
					@Override
					public Object onNetRequire(ResponseResult result) {
						Object localObject = null;
						try {
							// 根据套餐ID和用户ID获取订单号
							WebServiceController controller = (WebServiceController) mApp
									.getWebServiceController("demo");
							HashMap<String, String> parameterMap = new HashMap<String, String>();
							parameterMap.put("mentorId", mentorId);
							parameterMap.put("memberId",
									String.valueOf(mApp.mUserInfo.memberId));
							parameterMap.put("id", setMealId);
							localObject = controller
									.commit("getMealNum",
											parameterMap,
											false,
											new IDataParser() {
												// Returns the raw JSON so that onNetFinished can
												// read the "orderNum" field itself.
												public Object parse(
														String strHashCode,
														JsonNode jsonObject) {
													return jsonObject;
												}
											});
							return localObject;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return localObject;
					}
				});
	}

	/**
	 * Queues task 993, signing the request with a token built from the user code and the stored
	 * wallet token; the reply is parsed into a BanlaceInfo.
	 */
	public void wallet() {
		addTask(993, this.mNetworkManager.new NetRequireRunner() {
			public Object onNetRequire(ResponseResult result) {
				Object localObject = null;
				try {
					HashMap<String, String> hash = new HashMap<>();
					String token = WalletTokenUtil.getToken(
							mApp.mUserInfo.userCode, mApp.mUserInfo.walletToken);
					hash.put("token", token);
					hash.put("wallte_key", "wallte_vallue");
					WebServiceController localWebServiceController = (WebServiceController) SetMealPayActivity.this.mApp
							.getWebServiceController("demo");
					localObject = localWebServiceController.commit("balance",
							hash, false, new IDataParser() {
								public Object parse(String strHashCode,
										JsonNode jsonObject) {
									BanlaceInfo localBanlaceInfo = new BanlaceInfo();
									localBanlaceInfo.assign(jsonObject);
									return localBanlaceInfo;
								}
							});
					return localObject;
				} catch (Exception localException) {
					localException.printStackTrace();
				}
				return localObject;
			}

		});

	}
}
