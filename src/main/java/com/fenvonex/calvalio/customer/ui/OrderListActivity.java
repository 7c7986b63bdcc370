/*
 * Shows the signed-in member's orders as a paged list inside a tab group, with a title switch that
 * asks the parent OrderWrapperActivity to swap in the wish list. onCreate wires the adapter and
 * starts the first page load. onRefreshList and onLoadMore fetch pages synchronously through
 * refreshData, and onNetFinished merges each list result into mAdapter, clearing it when page
 * index 1 arrives. Taps on row buttons land in onClick, which opens payment or evaluation for that
 * row's OrderElement, or builds a share popup once and reuses it. Results from payment and order
 * detail only redraw the adapter.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.SwitchView;
import com.fenvonex.calvalio.customer.wigdet.SwitchView.OnSwichChangeListener;
import com.bravobex.studio.util.Session;
import com.bravobex.studio.util.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class OrderListActivity extends GDListActivity implements IWXAPIEventHandler, OnClickListener, OnSwichChangeListener {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult reacts to ACTIVITY_PAY and
	 * the order-detail code.
	 */
	protected static final int ACTIVITY_EVALUATE = 10;
	protected static final int ACTIVITY_PAY = 11;
	protected static final int ACTIVITY_WISH_DETAIL = 12;
	
	private OrderListAdapter mAdapter;
	
//	=========== 分享===========
	private ShareUtil share = new ShareUtil();
	private PopupWindow popupWindowPhoto;
	private View popupWindowViewPhoto;
	private Button toqqkj,toqqhy,towxpyq,towxhy,toxlwb,totxwb,cancle;
	/**
	 * Title switch whose state 0 is the order list; its change callback is this activity's
	 * onChange.
	 */
	SwitchView mTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
		mTitleView.setTitle("订单", "心愿单");
		mTitleView.setCurrentState(0);
		mTitleView.setOnChangeListener(this);
		// Resets Config's has-order flag at slot 0 to false before the list loads.
		Config.getInstance().setHasOrder(0, false);
		registerComponent();
		setEmptyView(3);
		// Loads the first page (pageNo 0, 10 per page), the same request that onRefreshList makes.
		refreshDataAsync("1", 0, 10);
		mTitleView.setCurrentState(0);
		// Network callbacks are bound to the hosting tab group and this activity, so the activity
		// must run inside a parent.
		mNetworkManager.setContext(getParent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Returning through a new intent resets the title switch to the order list without
		// reloading any data.
		mTitleView.setCurrentState(0);
		mNetworkManager.setContext(getParent(), this);
	}

	private void registerComponent() {
		share.onRegsterWeixin(this, getIntent(), this);
		share.onRegsterQQ(this);
		mAdapter = new OrderListAdapter(this, this);
		setListAdapter(mAdapter);
	}

	@Override
	protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
		// The row is looked up by id cast to int rather than by position, so the adapter's ids
		// must match its item indices.
		String orderId = ((OrderElement) mAdapter.getItem((int) id)).orderId;
		OrderDetailsActivity.showOrderDetail(this, orderId);
	}

	/**
	 * 分享到QQ，微信，朋友圈，新浪，腾讯等的popupwindow
	 */
	private void showShareCalvalioAction() {
		// The popup and its buttons are built on first use only; later calls show the same
		// instance.
		if (popupWindowPhoto == null) {
			registerShare();
			popupWindowViewPhoto = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_main_popupwindow, null);
			popupWindowPhoto = new PopupWindow(popupWindowViewPhoto, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());// 使其聚集
			popupWindowPhoto.setAnimationStyle(R.style.popupAnimation);// 设置动画

			toqqkj = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_qqkj);
			toqqhy = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_qqhy);
			towxpyq = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_wxpyq);
			towxhy = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_wxhy);
			toxlwb = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_xlwb);
			totxwb = (Button) popupWindowViewPhoto.findViewById(R.id.share_to_txwb);
			
			cancle = (Button) popupWindowViewPhoto.findViewById(R.id.share_cancleButton);
			
			toqqkj.setOnClickListener(this);
			toqqhy.setOnClickListener(this);
			towxpyq.setOnClickListener(this);
			towxhy.setOnClickListener(this);
			toxlwb.setOnClickListener(this);
			totxwb.setOnClickListener(this);
			
			cancle.setOnClickListener(this);
		}

		// The decor view only supplies a window token; Gravity.BOTTOM pins the popup to the screen bottom.
		popupWindowPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	private void registerShare() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResultInner gets the result first; a true return means it consumed it and
		// nothing below runs.
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case ACTIVITY_PAY:
			case OrderDetailsActivity.ACTIVITY_ORDER_DETAIL:
				// Redraws rows from the adapter's current data; no new page is fetched.
				mAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	@Override
	public Object onLoadMore() {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "List onLoadMore");
		}
		// The next page number is the loaded row count divided by the page size of 10 using
		// integer division, e.g. 25 rows loaded gives pageNo 2.
		ResponseResult result = (ResponseResult) refreshData("1", getListAdapter().getCount() / 10,
				10);
		// Only the content list is handed back; a failed fetch yields null.
		return result == null ? null : result.mContent;
	}

	@Override
	public Object onRefreshList() {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "List onRefreshList");
		}
		ResponseResult result = (ResponseResult) refreshData("1", 0, 10);
		return result == null ? null : result.mContent;
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		RoadApp app = (RoadApp) RoadApp.getApplication();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request is filtered by the current member's id; any exception is printed and
			// null is returned to the caller.
			params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			result = app.getWebServiceController("demo").listContents(OrderElement.class.getSimpleName(), pageNo, pageSize, params, false, null);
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
				// Page index 1 marks a fresh first page, so the old rows are dropped before the
				// new ones are appended.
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
				// With paging info the list is given the server's total record count so it can
				// keep offering more; otherwise the count is just the rows loaded.
				getListView().setItemCount(pageInfo.totalRecord);
			} else {
				getListView().setItemCount(mAdapter.getCount());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The payment and evaluation branches read the OrderElement tagged on the tapped view; the
		// share-popup buttons never use it.
		OrderElement oe = (OrderElement) v.getTag();
		switch (v.getId()) {
//			 支付
		case R.id.wpayment_payment:
			Intent intent=new Intent(this, OrderPayAcitivity.class);
			intent.putExtra("shopid", oe.shop.shopId);
			intent.putExtra("ordernum", oe.orderNum);
			// amounts is parsed as a float here, so a non-numeric value throws
			// NumberFormatException.
			intent.putExtra("amount", Float.valueOf(oe.amounts));
			intent.putExtra("shopname", oe.shop.name);
			intent.putExtra("consumTime", oe.consumStartTime+"-"+oe.consumEndTime);
			startActivityForResult(intent, ACTIVITY_PAY);
			break;
//			 评价
		case R.id.wconsumption_evaluation:
		case R.id.wpayment_epay:
			// The evaluate screen gets the order id through the shared Session under key orderId,
			// not through intent extras.
			Session.getSession().put("orderId", oe.orderId);
			startActivityForResult(OrderEvaluateActivity.class, ACTIVITY_EVALUATE);
			break;
		// 分享
		case R.id.wconsumption_share:
		case R.id.wpayment_hpay:
			showShareCalvalioAction();
			break;
		case R.id.share_to_wxpyq:
			// The wxpyq and qqkj buttons pass true, while the wxhy and qqhy buttons pass false.
			share.shareToWX(this, true);
			break;
		case R.id.share_to_qqhy:
			share.shareToQQ(this, false);
			break;
		case R.id.share_to_wxhy:
			share.shareToWX(this, false);
			break;
		case R.id.share_to_qqkj:
			share.shareToQQ(this, true);
			break;
		case R.id.share_cancleButton:
			popupWindowPhoto.dismiss();
			break;
		default:
			 break;
		}
	}
	
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {}
	
	@Override
	public void onChange(View view, int selected) {
		// Assumes the parent is an OrderWrapperActivity; the selected index is ignored and the
		// parent simply toggles to its other child.
		OrderWrapperActivity parentActivity = (OrderWrapperActivity) getParent();
		parentActivity.switchActivity();
	}

}
