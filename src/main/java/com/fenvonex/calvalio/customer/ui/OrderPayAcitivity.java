/*
 * Shows the online payment screen for a reserved order and carries payment through one of four
 * methods: the wallet balance, the CalvalioPay channels "alimobile" and "unmpay", or WeChat.
 * startActivity packs the order into extras, onCreate unpacks them, and registerComponent renders
 * prices and picks a default method from the balance and payee. Pressing pay first binds any
 * chosen coupon to the order, and the binding reply starts onPayAction. Each channel's result ends
 * in confirmPayment, reported through the pay handler, onActivityResult, onResp or the shared
 * PayInfo checked in onResume, and its reply in onNetFinished shows the outcome. The amount,
 * total, coupon and payMethod fields are shared by the coupon dialog and the pay path.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.Coupon;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WXReceiveElement;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.OrderSelectCouponDialog;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.fenvonex.calvalio.customer.wigdet.WithdrawalsPopu;
import com.bravobex.studio.activity.PopupDialog;
import com.bravobex.studio.util.Encrypt;
import com.evrira.base.data.Content;
import com.evrira.util.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.calvalio.android.paygate.CalvalioPay;

import org.apache.http.NameValuePair;
import org.codehaus.jackson.JsonNode;

public class OrderPayAcitivity extends GDListActivity implements IWXAPIEventHandler {
    private static final String TAG = OrderPayAcitivity.class.getSimpleName();

    /**
     * The same id is passed to createWXAPI and registerApp; the appid placed in the PayReq comes
     * from the server reply instead.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Request code whose result makes onActivityResult call onBackAction(119).
     */
    private static final int ACTIVITY_BUSINESS_BRIEF = 11;
    /**
     * Public so that callers can match the request code used by startActivity with
     * startActivityForResult.
     */
    public static final int ACTIVITY_PAY = 12;
    private static final int NET_REQ_COMMIT = 10;
    /**
     * Number of payment methods: index 0 is the wallet, 1 is "alimobile", 2 is WeChat and 3 is
     * "unmpay", matching the payMethod values.
     */
    private static final int size = 4;

    private String mShopId;
    private String mShopName;
    private String ConsumDate;
    private String ConsumTime;
    /**
     * Passed on unchanged in the coupon query built by refreshData.
     */
    private int couponUsed;
    /**
     * Only the value 2 makes the wallet row visible.
     */
    private int payee;
    private String couponType;
    private int position;
    /**
     * These are static, so each onCreate overwrites them for every instance; they are read only
     * once paying starts, after onCreate has set them.
     */
    private static String securityKey;
    private static String merchId;
    private static String payUrl;

	private TextView tvShopName;
    private TextView tvConsumDate;
    private TextView tvConsumTime;
    private TextView tvOrderNum;
    private View loadView;
    private CalvalioPay pay = null;
    /**
     * Stays -1 until registerComponent calls changePayWayStyle; onPayAction does nothing for
     * values outside 0 to 3.
     */
    private int payMethod = -1;
    private String payments = "";
    /**
     * Signature set by payNotice and sent as "sig" by commitData, so payNotice has to run first.
     */
    private String Msig = "";
    private IWXAPI api;
    /**
     * Filled by getParameter from the server's WeChat reply; it is not cleared, so keys from an
     * earlier reply stay unless the same keys overwrite them.
     */
    private HashMap<String, String> parameterHash = new HashMap<String, String>();
    private WXReceiveElement wxel = new WXReceiveElement();
    private String orderId;
    private String orderNum;
    /**
     * Order price from the launch extras; coupon eligibility and the undiscounted display use it.
     */
    private int amount;
    /**
     * Amount actually charged: equal to amount unless a cash coupon is selected.
     */
    private int total;
    
    /**
     * Wallet balance, compared strictly against total to decide whether the wallet can pay.
     */
    private double property;

    private View payLayout;
    private View[] payWayLayout;
    private TextView tvPrice;
    private TextView couponPrice;
    private LinearLayout couponContainer;
    private TextView totalPrice;
    private ImageView[] payWay;
    private Button payBtn;

    /**
     * Selected coupon; null means pay goes straight to onPayAction without binding.
     */
    private Coupon coupon;
    /**
     * Usable coupons from the server; null until the coupon reply arrives.
     */
    private List<Content> list;
    private TextView walletType;
	private TextView walletAmount;

    /**
     * Copies the order into extras and maps the shop type to a coupon category: 41 gives "ktv", 42
     * "bar", 43 "chamber", and anything else, including an empty shopType that leaves type at 0,
     * gives "all". A shopType that is not an integer makes parseInt throw before the screen opens.
     * No "consumDate" extra is put, so onCreate reads null for it when started this way.
     */
    public static void startActivity(Activity context, OrderOfReserve order, int position) {
        Intent intent = new Intent(context, OrderPayAcitivity.class);
        intent.putExtra("orderId", order.orderId);
        intent.putExtra("ordernum", order.orderNum);
        intent.putExtra("amount", order.actuallyPaid);
        intent.putExtra("shopid", String.valueOf(order.shop.shopId));
        intent.putExtra("shopname", order.shop.shopsName);
        intent.putExtra("consumTime", order.startTime);
        intent.putExtra("couponUsed", order.mentor.couponUsed);
        intent.putExtra("payee", order.payee);
        intent.putExtra("property", order.property);
        intent.putExtra("position", position);
        int type = 0;
        if (!TextUtils.isEmpty(order.shop.shopType)) {
            type = Integer.parseInt(order.shop.shopType);
        }
        switch (type) {
            case 41://ktv
            	intent.putExtra("couponType", "ktv");
                break;
            case 42://酒吧
            	intent.putExtra("couponType", "bar");

                break;
            case 43:
            	intent.putExtra("couponType", "chamber");

                break;
            default:
            	intent.putExtra("couponType", "all");
                break;
        }
        context.startActivityForResult(intent, ACTIVITY_PAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线支付");
        mShopId = getIntent().getStringExtra("shopid");
        mShopName = getIntent().getStringExtra("shopname");
        ConsumDate = getIntent().getStringExtra("consumDate");
        ConsumTime = getIntent().getStringExtra("consumTime");
        couponUsed = getIntent().getIntExtra("couponUsed", 0);
        payee = getIntent().getIntExtra("payee", 0);
        getIntent().getIntExtra("goodstype", 1);
        orderId = getIntent().getStringExtra("orderId");
        orderNum = getIntent().getStringExtra("ordernum");
        // Reads amount as any Number, so the extra works whatever numeric type actuallyPaid has;
        // the fraction is dropped (59.9 becomes 59) and a missing extra gives 0.
        Object amountExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("amount");
        amount = amountExtra instanceof Number ? ((Number) amountExtra).intValue() : 0;
        property = getIntent().getDoubleExtra("property", 0);
        total = amount;
        position = getIntent().getIntExtra("position", 0);
        couponType = getIntent().getStringExtra("couponType");
        // Needs amount, total, property and payee to be set above, because it renders the prices
        // and chooses the default payment method.
        registerComponent();
        securityKey = getString(R.string.pay_security_key);
        merchId = getString(R.string.pay_merchid);
        payUrl = getString(R.string.PAY_SERVER);

        // If the CalvalioPay constructor throws, pay stays null and the exception is only printed.
        try {
            pay = new CalvalioPay(this, payHandler, payUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The NET_WALLET_TOKEN reply stores the token and starts refreshDataAsync, so the coupon
        // list loads only after this request succeeds.
        getWalletToken(1000);
    }

    @Override
    public int createLayout() {
        return R.layout.screen_pay;
    }

    /**
     * Lets the WeChat API parse a result delivered to this running activity, which then reaches
     * onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onBackAction() {
        showCancelDialog("确定要放弃支付操作?");
    }

    /**
     * Routes the hardware back key through the same confirmation dialog as the title bar's back
     * action.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * Returns true for the two ids it handles and false otherwise, so the caller can treat other
     * events as unhandled.
     */
    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.id.commit:
                showComfirmDDDialog("小薇提示您，使用在线支付可享受积分优惠哟.");
                break;
            case R.id.coupon_cotnainer:
                // A null list and an empty list produce the same toast.
                if (list != null) {
                    if (list.size() > 0) {
                        showSelectCouponDalog(list);
                    } else {
                        showToast("暂无优惠券可用");
                    }
                } else {
                    showToast("暂无优惠券可用");
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Registers with WeChat, hands it the launch intent, binds views and listeners, and decides
     * whether the wallet can be used.
     */
    private void registerComponent() {
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);

        loadView = findViewById(R.id.lock_layout);
        

        tvPrice = (TextView) findViewById(R.id.pay_price);
        tvPrice.setText(String.valueOf(amount) + "元");
        couponPrice = (TextView) findViewById(R.id.coupon_price);
        
        couponContainer = (LinearLayout) findViewById(R.id.coupon_cotnainer);
        if ("0".equals(couponUsed)) {
            couponContainer.setVisibility(View.VISIBLE);
           
        } else {
            couponContainer.setVisibility(View.VISIBLE);
           
        }
        totalPrice = (TextView) findViewById(R.id.total_price);
        totalPrice.setText(String.valueOf(total) + "元");
        couponContainer.setOnClickListener(this);

        payLayout = findViewById(R.id.pay_layout);
        payLayout.setOnClickListener(listener);
        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(listener);
        
        walletType = (TextView)findViewById(R.id.wallet_type);
        walletAmount = (TextView)findViewById(R.id.wallet_amount);
        
        // The index order here matches the payMethod numbers used by changePayWayStyle and
        // onPayAction.
        payWay = new ImageView[size];
        // The wallet button gets its listener only further down, when the balance covers total.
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
        
        // The comparison is strict: with property 100 and total 100 the wallet counts as
        // insufficient and its button is hidden.
        if (property > total) {
        	walletType.setTextColor(getResources().getColor(R.color.color_grey_text));
        	walletAmount.setText("余额" + String.valueOf(property));
        	payWayLayout[0].setOnClickListener(listener);
            payWay[0].setOnClickListener(listener);
            payWay[0].setVisibility(View.VISIBLE);
		} else {
			walletType.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
			walletAmount.setText(String.valueOf(property) + "（余额不足）");
			payWayLayout[0].setOnClickListener(null);
			payWay[0].setOnClickListener(null);
			payWay[0].setVisibility(View.GONE);
		}
        
        // The wallet row shows only when payee is 2, and it becomes the default when the balance
        // covers total; property 120 and total 100 selects 0, otherwise method 1 is selected.
        if (payee == 2) {
        	payWayLayout[0].setVisibility(View.VISIBLE);
			changePayWayStyle(property > total ? 0 : 1);
		} else {
			payWayLayout[0].setVisibility(View.GONE);
			changePayWayStyle(1);
		}
    }

    /**
     * Records the chosen method and marks only that button as checked; index has to be 0 to 3, or
     * the array access throws.
     */
    private void changePayWayStyle(int index) {
        payMethod = index;
        for (int i = 0; i < size; i++) {
            payWay[i].setBackgroundResource(R.drawable.pay_check_no);
        }
        payWay[index].setBackgroundResource(R.drawable.pay_checked);
    }
    /**
     * Maps each layout and its button to the same method index; the pay layout and pay button both
     * start payment.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                	if (coupon != null) {//点击支付，先绑定优惠券
						// With a coupon chosen, payment waits for the binding reply, and
						// onNetFinished calls onPayAction only when that reply has code 0.
						couponBindingOrder(1, orderNum, coupon.cid, coupon.couponName, String.valueOf(coupon.price), String.valueOf(mApp.mUserInfo.memberId), coupon.useType);
					}else{
						onPayAction();
					}
                    break;
                case R.id.pay_wallet_layout:
                case R.id.pay_wallet_btn:
                	changePayWayStyle(0);
                	break;
            }
        }
    };

    /**
     * Receives CalvalioPay status codes. 100 and -100 show and hide the loading overlay; 1 to 5,
     * 2000 and 3000 show a toast; 1000 confirms with the server using the code "ZFB". Other codes
     * are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showProgressDialog();
                    break;
                case -100:
                    closeProgressDialog();
                    break;

                case 4:
                    // A null msg.obj leaves the parentheses empty.
                    showErrorDialog("初始化支付失败(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 1:
                    showErrorDialog("支付参数错误(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 2:
                    showErrorDialog("网络连接故障(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 3:
                    showErrorDialog("网络访问故障(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 5:
                    showErrorDialog("加载支付脚本失败(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 2000:
                    showErrorDialog("支付失败");
                    break;
                case 3000:
                    showErrorDialog("支付取消(" + (msg.obj == null ? "" : msg.obj.toString()) + ")");
                    break;
                case 1000:
                	confirmPayment(0, orderNum, "ZFB");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks up a WeChat result stored in the application-wide PayInfo. NET_REQ_COMMIT writes the
     * code -99998 when the order is submitted, so nothing happens until a different code is
     * stored, and only for the activity that started that payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RoadApp application = (RoadApp) RoadApp.getApplication();
        if (mApp.mPayInfo != null) {
            if (mApp.mPayInfo.mFromActivity == this) {
                if (mApp.mPayInfo.mResultCode != -99998) {
                    if (mApp.mPayInfo.mResultCode == 0) {
                        confirmPayment(0, orderNum, "WECHAT");
                    } else {
                        if (TextUtils.isEmpty(mApp.mPayInfo.mResultDesc)) {
                            showToast("支付失败(" + mApp.mPayInfo.mResultCode + "),请重新支付");
                        } else {
                            showToast(mApp.mPayInfo.mResultDesc);
                        }
                        mApp.mPayInfo.reset();
                    }
                }
            }
        }
    }

    /**
     * Dispatches on payMethod. 0 opens the password pad, whose listener calls walletPay; 1 and 3
     * pass total to CalvalioPay with the channel codes "alimobile" and "unmpay"; 2 signs and
     * submits a WeChat order to the server. Any other value does nothing.
     */
    private void onPayAction() {
        switch (payMethod) {
            case 0:// 余额支付
            	showKeyBoard();
            	break;
            case 1://支付宝支付
                // total is passed as is here, while the WeChat request sends total * 100.
                pay.pay(merchId, securityKey, "alimobile", orderNum, "Example Corp", mShopName, total);
                break;
            case 2://微信支付
                payments = "WECHAT";
                // Compares the installed WeChat API level against a fixed minimum; below it the
                // user only gets a toast.
                if (api.getWXAppSupportAPI() >= 570425345) {
                    // payNotice has to run before commitData because commitData sends the Msig it
                    // computes.
                    payNotice(2);
                    commitData();
                } else {
                    showToast("您当前的微信版本过低，暂不支持微信支付功能");
                }
                break;
            case 3://银联支付
                pay.pay(merchId, securityKey, "unmpay", orderNum, "Example Corp", mShopName, total);
                break;
        }
    }

    /**
     * Queued under NET_REQ_COMMIT; its reply reaches onNetFinished, which parses the server's
     * WeChat parameters and sends the pay request. Exceptions are printed and null is returned as
     * the result.
     */
    void commitData() {
        addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult result) {
                Object o = null;
                try {
                    WebServiceController controller = ((WebServiceController) mApp.getWebServiceController("demo"));
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("type", "2");
                    params.put("merchId", merchId);
                    params.put("requestId", orderNum);
                    // Sends total multiplied by 100, so total 58 sends "5800", the same value
                    // signed as amount in payNotice.
                    params.put("amount", String.valueOf(total * 100));
                    params.put("providerId", "weChatPay");
                    params.put("subject", "Example Corp");
                    params.put("backUrl", getString(R.string.notify_url));
                    params.put("detail", mShopName);
                    // type and sig are sent but are not part of the signed string.
                    params.put("sig", Msig);
                    params.put("device", DeviceConfig.imei);

                    o = controller.pay(params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return o;
            }
        });
    }

    /**
     * Builds "key=value" pairs, sorts them, joins them with "&" and stores md5(md5(joined) +
     * securityKey) in Msig. Type 1 signs orderNum and payCode, type 2 signs the WeChat order
     * fields that commitData sends, and any other type signs an empty string.
     */
    private void payNotice(int type) {
        List<String> values = new Vector<String>();

        if (type == 1) {
            values.clear();
            values.add("orderNum=" + orderNum);
            values.add("payCode=" + payments);
        } else if (type == 2) {
            values.clear();
            values.add("merchId=" + merchId);
            values.add("requestId=" + orderNum);
            values.add("amount=" + total * 100);
            values.add("device=" + DeviceConfig.imei);
            values.add("providerId=weChatPay");
            values.add("subject=Example Corp");
            values.add("backUrl=" + getString(R.string.notify_url));
            values.add("detail=" + mShopName);
        }
        // 排序
        Collections.sort(values, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        StringBuilder buffer = new StringBuilder();
        for (String item : values) {
            // The separator goes only between items, so the text has no leading or trailing "&".
            if (buffer.length() == 0) {
                buffer.append(item);
            } else
                buffer.append("&" + item);
        }
        //订单通知签名
        String content = buffer.toString();
        Msig = Encrypt.md5(Encrypt.md5(content) + securityKey);
    }

    private void showComfirmDDDialog(String string) {

        PopupDialog exitDialog = new PopupDialog(this);
        exitDialog.setGravity(Gravity.CENTER);
        exitDialog.setNegativeButton("到店支付", new PopupDialog.DialogOnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        exitDialog.setPositiveButton("在线支付", new PopupDialog.DialogOnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        exitDialog.setMessage(string);
        exitDialog.setIcon(R.drawable.dialog_alert_ic);
        exitDialog.show(getWindow().getDecorView(), -1, -1);
    }

    /**
     * Task ids that onNetFinished switches on; each has to stay distinct from the others and from
     * NET_REQ_COMMIT.
     */
    private static final int NET_GET_COUPON_TYPE_LIST = 800;
    private static final int NET_COUPON_UNBINDING_ORDER = 998;
    private static final int NET_WALLET_TOKEN = 994;
    private static final int NET_COUPON_BINDING_ORDER = 997;
    private static final int NET_CONFIRM_PAYMENT = 986;
    private static final int NET_WALLET_PAY = 899;

    /**
     * A canceled result is ignored before the request code is checked. Any request other than
     * ACTIVITY_BUSINESS_BRIEF is read as a payment result from "pay_result", compared without
     * case: "success" confirms with code "YL", "fail" shows a failure dialog and "cancel" shows a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_BUSINESS_BRIEF:
                onBackAction(119);
                break;
            default:
                if (data != null) {
                    // Expects extras that hold pay_result; a missing value would throw at
                    // equalsIgnoreCase.
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        confirmPayment(0, orderNum, "YL");
                    } else if (str.equalsIgnoreCase("fail")) {
                        reminderDalog("支付失败！", false, position, "", false);
                    } else if (str.equalsIgnoreCase("cancel")) {
                        String msg = "用户取消了支付";

                        showToast(msg);
                    }
                }
                break;
        }
    }

    /**
     * Single callback for every queued request, keyed by taskId; in each branch result.code 0
     * means success. It is synchronized together with onEvent.
     */
    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
        switch (taskId) {
            case NET_REQ_COMMIT: {
                if (result.code == 0) {
                    // Creates the shared PayInfo once, then marks it with this activity and the
                    // pending code -99998 that onResume waits past.
                    if (mApp.mPayInfo == null) {
                        mApp.mPayInfo = new RoadApp.PayInfo(this);
                    }
                    mApp.mPayInfo.mFromActivity = this;
                    mApp.mPayInfo.mResultCode = -99998;
                    // mContent is the server's "&"- and ":"-separated string that getParameter
                    // parses.
                    getParameter((String) result.mContent);
                } else {
                    showToast("支付失败，请重新支付");
                }
                break;
            }
            case NET_GET_COUPON_TYPE_LIST:
                if (result.code == 0) {
                    // A null list is treated the same as an empty one.
                    if ((List<Content>) result.mContent != null) {
                        list = (List<Content>) result.mContent;
                        if (list.size() > 0) {
                            couponPrice.setText("用券更优惠哦");
                        } else {
                            couponPrice.setText("暂无优惠券可用");
                        }
                    } else {
                        couponPrice.setText("暂无优惠券可用");
                    }
                } else if (result.code == 9) {
                    showTokenErrorDialog(OrderPayAcitivity.this, result.msg);
                } else {
                    showToast(result.msg);
                }
                break;
            case NET_COUPON_UNBINDING_ORDER:
                if (result.code == 0) {
                    // Removing a coupon resets the label and shows the undiscounted amount; the
                    // coupon dialog has already reset total to amount.
                    JsonNode node = (JsonNode)result.mContent;
                    couponPrice.setText("用券更优惠哦");
                    totalPrice.setText(String.valueOf(amount) + "元");
                    int status = node.path("status").asInt();
                    switch (status) {
                        default:
                            break;
                    }
                } else if (result.code == -3){
                	new ReminderDialog(OrderPayAcitivity.this, result.msg, "确定", "", false, null)
                	.show();
                } else {
                    showToast(result.msg);
                }
                break;
            case NET_WALLET_TOKEN:
                if (result.code == 0) {
                    JsonNode node = (JsonNode)result.mContent;
					// Stores the token only when a user is logged in, then reloads coupons, whose
					// request token is built from it, with Integer.MAX_VALUE as the page size.
					String token = node.path("token").asText();
					if (mApp.mUserInfo != null) {
						mApp.mUserInfo.walletToken = token;
						refreshDataAsync(null, 0, Integer.MAX_VALUE);
					}
                }
                break;
            case NET_COUPON_BINDING_ORDER:
                if (result.code == 0) {
                    JsonNode node = (JsonNode)result.mContent;
                    // Payment starts only after the server accepts the coupon binding.
                    onPayAction();
                    int status = node.path("status").asInt();
                    switch (status) {
                        default:
                            break;
                    }
                } else if (result.code == -3) {
                	new ReminderDialog(OrderPayAcitivity.this, result.msg, "确定", "", false, null)
                	.show();
                } else {
                    showToast(result.msg);
                }
                break;
            case NET_CONFIRM_PAYMENT:
            	if (result.code == 0) {
	            	JsonNode node = (JsonNode)result.mContent;
					// -1 and 2 report failure, 1 reports success, which is the only case whose OK
					// button leaves the screen, and 5 reports waiting for confirmation. Any other
					// status shows nothing.
					int payStatus = node.path("status").asInt();
					switch (payStatus) {
					case -1:
						reminderDalog("支付失败", false, position, "2", false);
						break;
					case 1:
						reminderDalog("支付成功", true, position, "1", false);
						break;
					case 2:
						reminderDalog("支付失败", false, position, "2", false);
						break;
					case 5:
						reminderDalog("等待支付确认", false, position, "5", false);
						break;
					default:
						break;
					}
            	} else {
            		showToast(result.msg);
            	}
            	break;
            case NET_WALLET_PAY:
            	if (result.code == 0) {
            		// Shows the balance minus total, so 150.5 - 100 gives 50.5; the property field
            		// itself is not changed.
            		walletAmount.setText(String.valueOf(property - total));
            		reminderDalog("支付成功", true, position, "1", false);
				}else {
					showToast("支付失败，请重新支付");
				}
            	break;
            default:
                break;
        }
    }

    /**
     * Parses "key:value" pairs separated by "&"; "appid:wx1&noncestr:ab" stores appid=wx1 and
     * noncestr=ab. It then copies the seven WeChat fields into wxel and sends the request. Each
     * entry needs a colon, text after a second colon in a value is dropped, and absent keys leave
     * null fields.
     */
    private void getParameter(String receive) {
        String[] parameter = receive.split("&");
        for (int i = 0; i < parameter.length; i++) {
            String[] parameter2 = parameter[i].split(":");
            parameterHash.put(parameter2[0], parameter2[1]);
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

    /**
     * 生成签名
     */
    private String genSign(List<NameValuePair> signParams) {
        // Joins the pairs as name=value with "&" in list order, without sorting, and returns the
        // SHA-1 of the result; the list needs at least one pair, because the last pair is read
        // after the loop.
        StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < signParams.size() - 1; i++) {
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }
        sb.append(signParams.get(i).getName());
        sb.append('=');
        sb.append(signParams.get(i).getValue());

        String appSign = StringUtils.sha1(sb.toString());
        Log.d(TAG, "genSign, sha1 = " + appSign);
        return appSign;
    }

    /**
     * 微信发起支付
     */
    private void sendPayReq() {
        // Copies the parsed server values unchanged into PayReq; the boolean from sendReq is only
        // logged, and the payment outcome arrives later in onResp.
        PayReq req = new PayReq();
        req.appId = wxel.appId;
        req.partnerId = wxel.partnerid;
        req.prepayId = wxel.prepayid;
        req.packageValue = wxel.packAge;
        req.nonceStr = wxel.nonceStr;
        req.timeStamp = wxel.timestamp;
        req.sign = wxel.sign;
        Log.d("", "appId:" + req.appId + "\n partnerId:" + req.partnerId + "\n prepayId:" + req.prepayId + "\n packageValue:" + req.packageValue + "\n nonceStr:" + req.nonceStr + "\n timeStamp:" + req.timeStamp + "\n sign:" + req.sign);
        boolean sss = api.sendReq(req);
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        Log.d("sendReq:", "sendReq:" + sss);
    }

    /**
     * Despite the name, this only shows a toast.
     */
    private void showErrorDialog(String string) {
        showToast(string);
    }

    /**
     * Its OK button leaves through onBackAction(RESULT_OK).
     */
    private void showSuccessDialog(String string) {
        PopupDialog errorDialog = new PopupDialog(this);
        errorDialog.setGravity(Gravity.CENTER);
        errorDialog.setNegativeButton("确定", new PopupDialog.DialogOnClickListener() {

            @Override
            public void onClick(View v) {
                OrderPayAcitivity.this.onBackAction(RESULT_OK);
            }
        });
        errorDialog.setMessage(string);
        errorDialog.setIcon(R.drawable.dialog_succ_ic);
        errorDialog.show(getWindow().getDecorView(), -1, -1);
    }

    /**
     * Confirming leaves through onBackAction(RESULT_CANCELED); the other button's handler is
     * empty.
     */
    private void showCancelDialog(String string) {
        PopupDialog dialog = new PopupDialog(this);
        dialog.setGravity(Gravity.CENTER);
        dialog.setNegativeButton("确定", new PopupDialog.DialogOnClickListener() {

            @Override
            public void onClick(View v) {
                OrderPayAcitivity.this.onBackAction(RESULT_CANCELED);
            }
        });
        dialog.setPositiveButton("取消", new PopupDialog.DialogOnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setMessage(string);
        dialog.setIcon(R.drawable.dialog_alert_ic);
        dialog.show(getWindow().getDecorView(), -1, -1);
    }

    protected void showProgressDialog() {
        // findViewById returns null when the layout lacks lock_layout, so both overlay methods
        // check for it.
        if (loadView != null) {
            loadView.setVisibility(View.VISIBLE);
        }
    }

    protected void closeProgressDialog() {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Handles only responses of type 5: errCode 0 confirms with the server as "WECHAT", -1 shows a
     * failure dialog, and other codes get no reaction.
     */
    @Override
    public void onResp(BaseResp resp) {

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: 微信支付回调
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:

                    confirmPayment(0, orderNum, "WECHAT");
                    break;
                case -1:
                    reminderDalog("支付失败！", false, position, "", false);
                    break;
            }
        }
    }

    /**
     * Shows a message dialog; only when isOk is true does its OK button open the order details for
     * orderId, set RESULT_OK and finish.
     */
    private void reminderDalog(String message, boolean isOk, final int position, String payStatus, boolean isClose) {
        new ReminderDialog(OrderPayAcitivity.this, message, "确定", "", isClose, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_ok:
                        
                        if (isOk) {
                            startActivity(OrderOfReserveInfoActivity.getIntent(OrderPayAcitivity.this, orderId));
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * Builds the coupon query from the wallet token, the coupon category, the price and
     * couponUsed. If anything throws, for example a null mUserInfo, it returns null.
     */
    @Override
    public Object refreshData(String type, int pageNo, final int pageSize) {
        Object result = null;
        try {
            WebServiceController controller = (WebServiceController) mApp.getWebServiceController("demo");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode, mApp.mUserInfo.walletToken));
            params.put("wallte_key", "wallte_vallue");
            params.put("couponType", couponType);
            // Uses amount rather than total, so eligibility is checked against the undiscounted
            // price.
            params.put("orderPrice", String.valueOf(amount));
            params.put("couponUsed", String.valueOf(couponUsed));
            result = controller.listContents("couponCanUse", pageNo, pageSize, params, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The callback recomputes total from amount each time, so choosing coupons repeatedly never
     * stacks discounts: a cash coupon worth 20 on amount 120 gives total 100, and other types
     * leave it at 120. Wallet availability is then checked again against the new total. A null
     * choice clears the coupon and asks the server to unbind it.
     */
    private void showSelectCouponDalog(List<Content> list) {
        OrderSelectCouponDialog dialog = new OrderSelectCouponDialog(OrderPayAcitivity.this, list, new OrderSelectCouponDialog.OnOrderSelectCouponDialogListener() {
            @Override
            public void onOrderSelectCouponDialog(Coupon coupon) {
            	OrderPayAcitivity.this.coupon = coupon;
            	total = amount;
                if (coupon != null) {
                    couponPrice.setText(coupon.couponName + String.valueOf(coupon.price) + "元");
                    if ("cash".equals(coupon.useType)) {
                    	total = amount - coupon.price;
                    	totalPrice.setText(String.valueOf(total) + "元");
					}else {
						totalPrice.setText(String.valueOf(amount) + "元");
					}
                    
                    if (property > total) {
                    	walletType.setTextColor(getResources().getColor(R.color.color_grey_text));
                    	walletAmount.setText(String.valueOf(property));
                    	payWayLayout[0].setOnClickListener(listener);
                        payWay[0].setOnClickListener(listener);
                        payWay[0].setVisibility(View.VISIBLE);
					} else {
						walletType.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
						walletAmount.setText(String.valueOf(property) + "（余额不足）");
						payWayLayout[0].setOnClickListener(null);
						payWay[0].setOnClickListener(null);
						payWay[0].setVisibility(View.GONE);
					}
				}else {
					totalPrice.setText(String.valueOf(total) + "元");
					couponUnBindingOrder(1, orderNum, String.valueOf(mApp.mUserInfo.memberId));
				}
            }
        });
        dialog.show();
    }
    
    /**
	 * 密码弹出框
	 */
	public void showKeyBoard() {
		// Opens the password pad; WithdrawalsClickListener handles what the user enters.
		WithdrawalsPopu numInput = WithdrawalsPopu.getInstance(OrderPayAcitivity.this, new WithdrawalsClickListener());
		numInput.setData();
		numInput.show();
	}
	
	/**
	 * Submits a wallet payment of total only for a non-empty six-character password with a
	 * logged-in user; any other entry is dropped without a message.
	 */
	private class WithdrawalsClickListener implements WithdrawalsPopu.OnWithdrawalsClickListener {
		@Override
		public void onWithdrawalsClick(String passWord) {
			if (!TextUtils.isEmpty(passWord) && passWord.length()==6 && mApp.mUserInfo != null) {
				walletPay(String.valueOf(mApp.mUserInfo.memberId), orderId, total, passWord);
			}
		}
	}
}
