/*
 * Lists the favorite parties of the inherited mMemberId, requested from the "demo" web service as
 * "FaroriteParty", inside a FavoriteWrapperActivity. Both onCreate and onNewIntent put the title
 * switch on state 0 and attach the network manager to the parent and this screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.wigdet.SwitchView;

import java.util.HashMap;

/**
 * Favorite parties of the logged-in user, shown inside FavoriteWrapperActivity. The title switch
 * offers "局" and "人" and starts on state 0; any change hands control to the parent.
 */
public class ProcessFavoriteListActivity extends ProcessListActivity implements SwitchView.OnSwichChangeListener {

	private SwitchView mTitleView;

	@Override
	protected void onNewIntent(Intent intent) {
		// For a reused instance, this resets the switch and rebinds to the parent as onCreate
		// does.
		mTitleView.setCurrentState(0);
		mNetworkManager.setContext(getParent(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
		mTitleView.setTitle("局", "人");
		mTitleView.setOnChangeListener(this);
		mTitleView.setCurrentState(0);
		mNetworkManager.setContext(getParent(), this);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", String.valueOf(mMemberId));
			result = mApp.getWebServiceController("demo").listContents("FaroriteParty", pageNo, pageSize, params,
					false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any state change asks the parent to switch, not only a move to state 1; getParent must be a
	 * FavoriteWrapperActivity or the cast throws.
	 */
	@Override
	public void onChange(View v, int currentState) {
		((FavoriteWrapperActivity) getParent()).switchActivity();
	}
}
