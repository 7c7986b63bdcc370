/*
 * Lists discounted room offers for the current city page by page and redraws the visible rows once
 * a second with a Timer started after each list load. Tapping a row stores the offer and a
 * Business built from its shop fields in Session and opens the room detail screen. onBuyAction
 * keeps the offer in goodsElTemp, sends the user to login if needed and then calls
 * gotoOrderScreen, which puts a one-item goods map and a Business in Session before opening the
 * order screen. onPause cancels the timer; onResume reloads page 0.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Session;

import greendroid.app.GDListActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商家活动
 */
public class BusinessSpecialActivity extends GDListActivity {
	private static final int ACTIVITY_ORDER = 10;
	private static final int ACTIVITY_LOGIN = 11;
	
	/** 特价包厢活动详情 **/
	protected static final int ACTIVITY_ROOM_DETAIL = 13;

	private BusinessSpecialAdapter mAdapter;

	private Timer timer;
	/**
	 * Holds the offer from onBuyAction until gotoOrderScreen runs, including across the login
	 * round trip.
	 */
	GoodsElement     goodsElTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("特价包厢");

		mAdapter = new BusinessSpecialAdapter(this);
		setListAdapter(mAdapter);
	}

	@Override
	public Object onLoadMore() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d( TAG, "List onLoadMore");
		// The page index is the row count divided by 10: 30 rows request page 3.
		ResponseResult result = (ResponseResult) refreshData("", mAdapter.getCount() / 10, 10);
		return result == null ? null : result.mContent;
	}

	@Override
	public Object onRefreshList() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "List onRefreshList");
		ResponseResult result = (ResponseResult) refreshData("", 0, 10);
		return result == null ? null : result.mContent;
	}

	@Override
	public Object refreshData(String searchKey, int curPageNo, int pageSize) {
		Object result = null;
		
		RoadApp application = (RoadApp) RoadApp.getApplication();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Results are scoped to mApp.mCity, which must be set when a request runs.
			params.put("cityId", mApp.mCity.areaId);
			result = application.getWebServiceController("demo").listContents(GoodsElement.class.getSimpleName(), curPageNo, pageSize,  params, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId == TASK_LIST) {
			if (result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
				PageInfo pageInfo = (PageInfo) result.mAppendInfo;
				if (pageInfo.index == 1) {
					mAdapter.clear();
				}
			}

			if (result.mContent != null) {
				mAdapter.addItem((List) result.mContent);
			}

			setEmptyView(2);

			if (result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
				PageInfo pageInfo = (PageInfo) result.mAppendInfo;
				getListView().setItemCount(pageInfo.totalRecord);
			} else {
				getListView().setItemCount(mAdapter.getCount());
			}
			
			// 每秒刷新一次列表
			if (timer != null) {
				// Any earlier timer is cancelled so each load leaves only one ticking.
				timer.cancel();
			}
			timer = new Timer();
			// The timer thread cannot touch views, so the redraw is posted to the UI thread,
			// starting at once and repeating every 1000 ms.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							mAdapter.notifyDataSetChanged();
						};
					});
				}
			}, 0, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDataAsync("", 0, 10);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer stops while paused; the reload in onResume starts a new one when the list
		// returns.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
		// The row id is used as the adapter position.
		GoodsElement item = (GoodsElement) mAdapter.getItem((int) id);
			Business business = new Business();
			business.shopId = (int) item.mShopId;
			business.name  = item.mShopName;
			business.address  = item.mShopAddress;
			// The detail screen reads the offer and shop from Session under "room" and "business";
			// type 1 is passed as an extra.
			Session.getSession().put("room", mAdapter.getItem((int) id));
			Session.getSession().put("business", business);
			Intent intent = new Intent(this, RoomDetailActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, ACTIVITY_ROOM_DETAIL);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}
		
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case ACTIVITY_ORDER:
				onBackAction(resultCode);
				break;
				
			case ACTIVITY_LOGIN:
				// A non-cancelled return from login continues the purchase with goodsElTemp.
				gotoOrderScreen();
				break;
			case ACTIVITY_ROOM_DETAIL:
				onBackAction(resultCode);
				break;
			}
		}
		
	}
	
	/**
	 * 点击按钮事件
	 * @param goodsEl
	 */
	public void onBuyAction(GoodsElement goodsEl) {
		goodsElTemp = goodsEl;
		// A null mUserInfo means no user is logged in.
		if (mApp.mUserInfo == null) {
			// 没有登录
			startActivityForResult(LoginActivity.class, ACTIVITY_LOGIN);

		} else {
			gotoOrderScreen();
		}
	}
	
	/**
	 * 进入订单页面
	 */
	public void gotoOrderScreen() {
		Business mBusiness = new Business();
		// Only the address is copied into this Business.
		mBusiness.address = goodsElTemp.mShopAddress;
		
		/** 商品信息 只有1条 **/
		goodsElTemp.mGoodsNumber = 1;
		goodsElTemp.mGoodsType = 3;
		
		goodsElTemp.mPeriodStartTime = DateUtil.toDateStr(Calendar.getInstance());
		goodsElTemp.mPeriodEndTime = DateUtil.toDateStr(Calendar.getInstance());
		HashMap<String, GoodsElement> mSelectedMap = new HashMap<String, GoodsElement>();
		// The map is keyed by goods id as a string and holds this single entry.
		mSelectedMap.put(goodsElTemp.mGoodsId + "", goodsElTemp);
		Session.getSession().put("goods", mSelectedMap);
		Session.getSession().put("business", mBusiness);
		startActivityForResult(OrderByBusinessActivity.class, ACTIVITY_ORDER);
	}
	
}
