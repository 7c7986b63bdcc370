/*
 * Shows a feed list inside a DiscoverWrapperActivity parent, with a two-state switch in the action
 * bar and a publish action. The list loads its first ten entries when created. It reloads them
 * whenever a "refresh_dynamic_list" broadcast arrives, through a receiver that lives from onCreate
 * to onDestroy. Flipping the switch hands control back to the parent, which swaps the shown
 * activity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.wigdet.SwitchView;
import com.calvalio.weik.mobile.R;

public class MixedListWrapperActivity extends MixedListActivity implements SwitchView.OnSwichChangeListener {
	SwitchView mTitleView;
	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity is brought back with a new intent, the switch returns to its first
		// state and the network manager is pointed at this instance again.
		mTitleView.setCurrentState(0);
		mNetworkManager.setContext(getParent(), this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("朋友圈");
		mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
		mTitleView.setTitle("朋友圈", "用户");
		mTitleView.setOnChangeListener(this);
		addActionBarItem("发布", R.id.filter);
		
		mNetworkManager.setContext(getParent(), this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_dynamic_list");
		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of the activity.
		registerReceiver(receiver, filter);
		
		refreshDataAsync(null, 0, 10);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("refresh_dynamic_list".equals(action)) {
				refreshDataAsync(null, 0, 10);
			}
		}
	};

	@Override
	public void onChange(View view, int selected) {
		// Assumes the parent is a DiscoverWrapperActivity; any other parent fails this cast.
		DiscoverWrapperActivity discoverActivity = (DiscoverWrapperActivity) getParent();
		discoverActivity.switchActivity();
	}

	
	@Override
	public synchronized boolean onEvent(int id) {
		boolean handled = false;
		
		switch (id) {
		case R.id.action_bar_search: {
			startActivityForResult(ContactSearchListActivity.class, R.id.action_bar_search);
			handled = true;
			break;
		}
		case R.id.filter:
			// The editor opens only when confirmLogin accepts, keyed by R.id.filter.
			if (confirmLogin(R.id.filter)) {
				Intent intent = new Intent(this, DynamicEditActivity.class);
				startActivity(intent);
			}
		default: {
			handled = super.onEvent(id);
			break;
		}
		}

		return handled;
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
