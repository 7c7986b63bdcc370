/*
 * Wallet home screen: shows the balance as frozen plus withdrawable funds and routes taps to the
 * withdrawal, detail, settings, FAQ and recharge screens. onCreate wires the views, then calls
 * getWalletToken(1) when walletToken is empty or wallet() otherwise. Both replies arrive in
 * onNetFinished: task 994 stores the token and chains into wallet(), and task 993 caches the
 * BanlaceInfo that onEvent and the withdrawal sheet read later. A broadcast receiver and
 * onActivityResult adjust the shown balance locally without a new request.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.BanlaceInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.ActionSheet;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.evrira.net.IDataParser;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 *钱包
 */
public class WalletBalanceActivity extends GDActivity {
	
	/**
	 * Last successful balance reply from task 993; stays null until then, and the receiver and the
	 * withdrawal checks test for that.
	 */
	private BanlaceInfo banlaceInfo;//钱包
	private LinearLayout commitMoneyLayout;//提现
	private LinearLayout walletDetailLayout;//明细
	private LinearLayout walletSettingLayout;//设置
	private TextView balanceText;//余额
	private LinearLayout walletProblemLayout;//常见问题
	private LinearLayout walletRechargeLayout;//充值
	/**
	 * Request code shared by both withdrawal screens, so onActivityResult handles their results
	 * the same way.
	 */
	private static final int WITHDRAWALS = 1;//提现

	/**
	 * On a refresh_wallet_recharge broadcast, adds the integer amount extra (default 0) to the
	 * displayed balance; with no balance loaded, only that amount is shown.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int amount = intent.getIntExtra("amount", 0);
			
			if ("refresh_wallet_recharge".equals(action)) {
				if (null == banlaceInfo) {
					balanceText.setText(StringUtils.walletFormatDecimal(amount));
					
				}else {
					// Example: forzen "1.50" and withdrawable "3.00" with amount 2 give 4.50 + 2 =
					// 6.5 before formatting; the BigDecimal sum becomes a double before the amount
					// is added.
					BigDecimal frozen = new BigDecimal(banlaceInfo.banlace.forzen);
					BigDecimal withdrawable = new BigDecimal(banlaceInfo.banlace.withdrawable);
					BigDecimal totalTemp =  frozen.add(withdrawable);
					double total = totalTemp.doubleValue() + amount;
					
					String showTotal =  StringUtils.walletFormatDecimal(total);
					
					balanceText.setText(showTotal);
				}
			}
		}
	};

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context, WalletBalanceActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet);
		setTitle("钱包");
		int verifyStatus = 0;
		
		if(null != mApp.mUserInfo) {
			verifyStatus = mApp.mUserInfo.verifyStatus;
		}
		
		// Views must exist before any network reply, since onNetFinished writes into balanceText.
		initView();
		
		if(null != mApp.mUserInfo) {
			if(TextUtils.isEmpty(mApp.mUserInfo.walletToken))
			{
				getWalletToken(1);
			}
			else
			{
				wallet();
			}
		}
		
		IntentFilter filter = new IntentFilter(
				"refresh_wallet_recharge");
		
		registerReceiver(receiver, filter);
		
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		balanceText = (TextView)findViewById(R.id.balance_text);
		commitMoneyLayout = (LinearLayout) findViewById(R.id.commit_money);
		commitMoneyLayout.setOnClickListener(this);
		
		walletDetailLayout = (LinearLayout) findViewById(R.id.wallet_detail);
		walletDetailLayout.setOnClickListener(this);
		
		walletSettingLayout = (LinearLayout) findViewById(R.id.wallet_setting);
		walletSettingLayout.setOnClickListener(this);
		
		walletProblemLayout = (LinearLayout) findViewById(R.id.wallet_problem);
		walletProblemLayout.setOnClickListener(this);
		
		walletRechargeLayout = (LinearLayout)findViewById(R.id.wallet_recharge);
		walletRechargeLayout.setOnClickListener(this);
	}
	
	@Override
	public synchronized boolean onEvent(final int eventId) {
		switch(eventId) {
		case R.id.commit_money:
			// Before the withdrawal sheet opens, four checks can stop it: no balance loaded, a
			// non-zero account status (reported as frozen), nothing to withdraw, or the daily
			// count reached.
			if (null == banlaceInfo || null == banlaceInfo.banlace) 
				return true;
			
			if (0 != banlaceInfo.banlace.status){
				showToast("您的账户已被冻结，不能进行交易，如有问题请联系客服400-000-0000");
				return true;
			}
			BigDecimal frozen = new BigDecimal(banlaceInfo.banlace.forzen);
			BigDecimal withdrawable = new BigDecimal(banlaceInfo.banlace.withdrawable);
		
			// The sum includes frozen funds; any total up to 0.001 counts as empty.
			if (frozen.add(withdrawable).doubleValue() <= 0.001){
				showToast("无可提现金额");
				return true;
			}

			// Example: withDrawTotal 3 and withDrawToday 3 show the daily-limit message; this
			// branch breaks instead of returning, so it still reaches super.onEvent below.
			if (banlaceInfo.withDrawToday >= banlaceInfo.withDrawTotal) {
				showToast("每日提现" + String.valueOf(banlaceInfo.withDrawTotal) + "笔，您已经操作过了");
				break;
			}
			
			seletePayType();
			
		break;
			
		case R.id.wallet_detail: //明细
			if(confirmLogin(eventId))
				startActivity(WalletListActivity.getIntent(this));
		break;
		case R.id.wallet_setting:{
			startActivity(WalletSettingActivity.getIntent(this));
		}
		break;
		case R.id.wallet_problem:{//常见问题
		   // FAQ and recharge pages are the web_url string resource plus a fixed path, opened in
		   // WebViewNewActivity.
		   startActivity(WebViewNewActivity.getIntent(this, getApplicationContext().getResources().getString(R.string.web_url)
				   + "/app/wallet_faq.html", "常见问题",false));
		}
		break;
		case R.string.wallet:{  //钱包
			startActivity(QuickCollectionCreateActivity.getIntent(this));
		}
		break;
		
		case R.id.wallet_recharge:
				startActivity(WebViewNewActivity.getIntent(this, getApplicationContext().getResources().getString(R.string.web_url)
						+ "/app/recharge.html", "充值", false));
			break;
		default:
			 return super.onEvent(eventId);
		}
		return super.onEvent(eventId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case WITHDRAWALS : {
				String residual_amount = data.getStringExtra("residual_amount");
				String withdrawable = data.getStringExtra("withdrawable");
				// With a non-empty residual_amount, the cached withdrawable value and today's
				// count are updated, so the next daily-limit check counts this withdrawal, and the
				// residual becomes the shown balance; exceptions are ignored.
				if (!TextUtils.isEmpty(residual_amount)) {
					try {
						banlaceInfo.banlace.withdrawable = withdrawable;
						banlaceInfo.withDrawToday = banlaceInfo.withDrawToday + 1;
						BigDecimal residual = new BigDecimal(residual_amount);
						balanceText.setText(StringUtils.walletFormatDecimal(residual.doubleValue()));
					} catch (Exception e) {}
				}
			} break;
			}
		}
	}
	
	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult preResult) {
		switch (taskId) {
			case 993:
			{
				// Code 0 caches the reply and shows frozen plus withdrawable; code 9 opens the
				// token error dialog with the server message; any other code shows 0.00 and keeps
				// the previous banlaceInfo.
				if(preResult.code == 0)
				{
					this.banlaceInfo = (BanlaceInfo)preResult.mContent;
					BigDecimal frozen = new BigDecimal(banlaceInfo.banlace.forzen);
					BigDecimal withdrawable = new BigDecimal(banlaceInfo.banlace.withdrawable);
					double total = frozen.add(withdrawable).doubleValue();
					balanceText.setText(StringUtils.walletFormatDecimal(total));
					
				}
				else if(preResult.code == 9)
				{
					showTokenErrorDialog(WalletBalanceActivity.this,preResult.msg);
					
				}
				else
				{
					balanceText.setText("0.00");
				}
				
			}
			break;
			
			case 994 :{
				if(preResult.code == 0)
				{
					// The token is saved on the shared user info before wallet() runs, because
					// wallet() builds its request token from it; a null root skips the save but
					// still requests the balance.
					JsonNode rootNode = (JsonNode)preResult.mContent;
					if (rootNode != null) {
						String walletToken = rootNode.path("token").asText();
						mApp.mUserInfo.walletToken = walletToken;
					}
					wallet();
				}
				
			}
			break;
			
			
		}
		
		
	}
	
	/**
	 * 钱包余额
	 */
	public void wallet() {
		// Runs the balance request as task 993. WalletTokenUtil derives the token parameter from
		// the user code and wallet token. The parser fills a BanlaceInfo via assign. An exception
		// is printed and null is returned.
		addTask(993, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult preResult) {
				Object wallet = null;
				try {
					Map<String, String> reqParams = new HashMap<String, String>();
					reqParams.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,mApp.mUserInfo.walletToken));
					reqParams.put("wallte_key", "wallte_vallue");
					WebServiceController svr = (WebServiceController) mApp.getWebServiceController("demo");
					wallet = svr.commit("balance", reqParams,
						false, new IDataParser() {
								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									BanlaceInfo balanceInfo = new BanlaceInfo();
									balanceInfo.assign(jsonObject);
									return balanceInfo;
								}					
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return wallet;
			}
		});
	}
	/**
	 * 选择提现方式
	 */
	private void seletePayType(){
		// Item ids 1 and 2 open the Alipay and bank card withdrawal screens; id 3 matches no case
		// in the listener, so nothing is started.
		ActionSheet actionSheet = ActionSheet.getInstance(this);
		actionSheet.setTitle("选择提现方式");
		List<Object> list = new ArrayList<Object>();
		Item item = new Item(1, "提现到支付宝", "", 0);
		list.add(item);
		item = new Item(2, "提现到银行卡", "", 0);
		list.add(item);
		item = new Item(3, "取消", "", 0);
		list.add(item);
		actionSheet.setItems(list);
		actionSheet.setListener(new ActionSheet.IListener() {
			
			@Override
			public void onItemClicked(int id, String title) {
				switch(id){
					case 1:{
						// Both screens get the same limits and counts from banlaceInfo, differ
						// only in the channel string and report back under WITHDRAWALS.
						startActivityForResult(WalletWithdrawalsAlipayActivity.getIntent(WalletBalanceActivity.this,String.valueOf(banlaceInfo.banlace.withdrawable),banlaceInfo.trueName
								,banlaceInfo.maxWithDraw,banlaceInfo.minWithDraw,banlaceInfo.withDrawTotal,banlaceInfo.withDrawToday,"alipay"
								, banlaceInfo.banlace.minWithdrawable)
								, WITHDRAWALS);
					}break;
					case 2:{
						startActivityForResult(WalletWithdrawalsBankCardActivity.getIntent(WalletBalanceActivity.this,String.valueOf(banlaceInfo.banlace.withdrawable),banlaceInfo.trueName
								,banlaceInfo.maxWithDraw,banlaceInfo.minWithDraw,banlaceInfo.withDrawTotal,banlaceInfo.withDrawToday,"bank"
								, banlaceInfo.banlace.minWithdrawable)
								, WITHDRAWALS);
					} break;
					}
				}
			});
			actionSheet.show();
	}
}
