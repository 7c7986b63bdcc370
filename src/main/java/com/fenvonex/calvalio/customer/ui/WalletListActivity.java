/*
 * Shows the wallet transaction history as a paged list and opens a detail screen for the tapped
 * entry. The list base class calls refreshData to fetch a page from "transactionList" with the
 * current token. Results come back through onNetFinished, which hands successful list results to
 * the base class and toasts the server message otherwise. Each row's type string selects which
 * detail activity receives the transaction id.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Transaction;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.ui.BaseListAdapter;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * 账户明细
 * 
 * 
 */
public class WalletListActivity extends GDListActivity {

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context, WalletListActivity.class);
		return i;
	}

	private BaseListAdapter walletAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("账户明细");
		walletAdapter = new WalletListAdapter(this);
		setListAdapter(walletAdapter);
		// Requests the first page: no filter, offset 0, ten rows.
		refreshDataAsync(null, 0, 10);

		// Removes the dividers between rows.
		getListView().getRefreshableView().setDividerHeight(0);
		getListView().getRefreshableView().setDivider(null);
	}

	@Override
	public Object refreshData(String filter, int offset, int limit) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Offset and limit are passed straight through, so the caller decides paging; a
			// failure prints the stack trace and returns null.
			params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,mApp.mUserInfo.walletToken));
			params.put("wallte_key", "wallte_vallue");
			Object result = mApp.getWebServiceController("demo")
					.listContents("transactionList", offset, limit,
					params, false, null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId,
			ResponseResult result) {
		switch (taskId) {
		// Only TASK_LIST is handled; other task ids are ignored.
		case TASK_LIST: {
			if (result.code == 0) {
				super.onNetFinished(taskId, subId, result);
			} else {
				showToast(result.msg);
			}
		}
			break;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		// List positions run one ahead of adapter indexes here, so position 1 reads item 0.
		Transaction content = (Transaction) walletAdapter
				.getItem(position - 1);
		// Six type strings each open their own detail screen with the transaction id; any other
		// type does nothing on tap.
		if ("allowance".equals(content.type)) {

			startActivity(WalletAllowance.getIntent(this, content.id));

		} else if ("receipts".equals(content.type)) {

			startActivity(OrderOfReceiveInfoActivity.getIntent(this,
					content.id));

		} else if ("withdraw".equals(content.type)) {

			startActivity(WalletWihtDrawals.getIntent(this, content.id));

		} else if ("drawback".equals(content.type)) {

			startActivity(WalletMoneyBack.getIntent(this, content.id));
		} else if ("recharge".equals(content.type)) {

			startActivity(WalletRecharge.getIntent(this, content.id));
		} else if ("account_pay".equals(content.type)) {

			startActivity(OrderOfReserveInfoActivity.getIntent(this,
					content.id));
		}

	}

}
