/*
 * Loads one allowance record by id and shows it as red-packet income. getIntent stores the id, and
 * onCreate reads it back and queues network task 987. That task's runner sends the id with a
 * wallet token and parses the reply into an Allowance. onNetFinished then keeps the Allowance in
 * mWithdrawals and calls init to fill the views, or shows the server message on failure.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Allowance;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.net.IDataParser;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class WalletAllowance extends GDActivity{
	private Allowance mWithdrawals;
	public static Intent getIntent(Context context, String id) { 
		Intent intent = new Intent(context, WalletAllowance.class);
		// The key must match the one onCreate reads, misspelling included.
		intent.putExtra("withdrawlas", id);
		return intent;
    }
	@Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.vg_wallet_allowance); 
        setTitle("提现");
        final String id = getIntent().getStringExtra("withdrawlas");  
		addTask(987,mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				Object content = null;
				try { 
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					// The token is derived from the current user's code and wallet token, so
					// mApp.mUserInfo must be set; otherwise the exception is caught and the runner
					// returns null content.
					params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode, mApp.mUserInfo.walletToken)); 
					params.put("wallte_key", "wallte_vallue");
					
                    content = mApp.getWebServiceController("demo").getContent("walletAllowance", -1L, params, false,new IDataParser() {  
					@Override
					public Object parse(String strHashCode, JsonNode jsonObject) {
						Allowance withdrawals = new Allowance();
						// assignLight fills the new Allowance from the reply JSON before it
						// becomes the task result.
						withdrawals.assignLight(jsonObject);   
						return withdrawals;
					}
				}); 
				} catch (Exception e) {
				  e.printStackTrace();
				}
				return content;
			}

		});	
     }
     @Override
    public void onNetFinished(int taskId, int subId, ResponseResult result) {
    	switch (taskId) {
    	case 987:
    		if(result.code == 0){
    			// init reads mWithdrawals, so it may run only after this assignment.
    			mWithdrawals = (Allowance) result.mContent;
    			init();
    		}else{
    			showToast(result.msg);
    		}
    		break;
    	default:
    		break;
    	}
    }
	private void init() {
		TextView withdrawMoney =(TextView) findViewById(R.id.withdraw_money);
		TextView withdrawNum = (TextView) findViewById(R.id.withdraw_num);
		ImageView rechangeAlipay = (ImageView) findViewById(R.id.withdraw_alipay);
		TextView rechangeAlinum = (TextView) findViewById(R.id.withdraw_pay_alipay);
		 
		TextView rechangeType = (TextView) findViewById(R.id.withdraw_type);
		
	
		// The icon, channel label and type text are fixed; only the amount, prefixed with ¥, and
		// the order id come from the record.
		rechangeAlipay.setImageResource(R.drawable.withdraw_wallet);
		rechangeAlinum.setText(" 微歌红包");
		withdrawMoney.setText("¥"+StringUtils.walletFormatDecimal(mWithdrawals.amount));
		withdrawNum.setText(mWithdrawals.orderId);
		rechangeType.setText("红包收入");
			
	}
}
