/*
 * Shows a selectable list of banks and returns the chosen one to the caller as an activity result.
 * onCreate adds a header row, attaches WalletBackedBankAdapter and calls refreshDataAsync.
 * refreshDataAsync queues a TASK_LIST network task whose runner calls refreshData. The reply comes
 * back through onNetFinished to the base list activity. Tapping a bank row puts its bankCode and
 * bankNameCN into the result intent and closes the screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Banks;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.Map;

public class WalletBackedBankActivity extends GDListActivity {

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context,	WalletBackedBankActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getGDActionBar().setTitle("银行列表");
		View header = LayoutInflater.from(this).inflate(R.layout.wallet_backed_bank_remaind, null);
		getListView().getRefreshableView().addHeaderView(header);
		mAdapter = new WalletBackedBankAdapter(this);
		setListAdapter(mAdapter);
		setEmptyView(3);
		// Page 0 with a page size of Integer.MAX_VALUE asks for the whole bank list in one
		// request; the string "1" becomes the task's sub id.
		refreshDataAsync("1", 0, Integer.MAX_VALUE);
	}
	
	@Override
	protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
		// The first two positions are treated as non-data rows (the header added in onCreate is
		// among them), so data rows are shifted down by two: position 2 maps to adapter item 0.
		if(position > 1) {
			Intent i = new Intent();
			i.putExtra("bankId", ((Banks)mAdapter.getItem(position - 2)).bankCode);
			i.putExtra("bankName", ((Banks)mAdapter.getItem(position - 2)).bankNameCN);
			this.setResult(Activity.RESULT_OK, i);
			this.finish();
		}
	}

	@Override
	public void refreshDataAsync(final String type, final int pageNo, final int pageSize) {
		addTask(
				TASK_LIST
				, Integer.valueOf(type)
				, mNetworkManager.new NetRequireRunner() 
			{
			@Override
			public Object onNetRequire(ResponseResult preResult) {
				return refreshData(type, pageNo, pageSize);
			}
		});
	}
	
	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		// Any exception is printed and swallowed, so a failed request hands null back to the task
		// runner.
		Object list = null;
		try {
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("wallte_key", "wallte_vallue");
			list = mApp.getWebServiceController("demo").listContents(
					"banklist"
					, pageNo, pageSize
					, reqParams
					, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	} 
	
	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case TASK_LIST :
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
