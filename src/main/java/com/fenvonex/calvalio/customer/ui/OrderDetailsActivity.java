/*
 * Loads one order from the server and shows its details. onCreate reads the order id extra, shows
 * a placeholder EmptyView, and queues refreshDataAsync. When the reply holds an OrderElement,
 * onNetFinished swaps in the detail layout, binds the views in registerComponent and fills them in
 * initView; otherwise it shows a second EmptyView state. The phone and navigation listeners read
 * the shop held in the oe field, which is replaced by the loaded order. The static showOrderDetail
 * and the two protected request codes let OrderByBusinessActivity open this screen and chain its
 * results.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.EmptyView;
import com.bravobex.studio.util.LocationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrira.util.ImageHelper;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

public class OrderDetailsActivity extends GDActivity {
	/**
	 * 订单编号
	 */
	private static final String ORDER_ID = "orderId";
	/*
	 * 路线导航页面
	 */
	protected static final int ACTIVITY_ROUTE = 10;
	/**
	 * Both codes are protected so OrderByBusinessActivity can start and recognise the detail and
	 * list screens in its onActivityResult.
	 */
	protected static final int ACTIVITY_ORDER_LIST = 9875;
	protected static final int ACTIVITY_ORDER_DETAIL = 9876;
	private ImageView shopLogo;
	private TextView orderNum;
	private TextView orderDate;
	private TextView shopName;
	private TextView shopAddress;
	private TextView shopPhone;
	private TextView shopNavigation;
	private TextView customDate;
	private TextView customTime;
	private TextView payPrice;
	private TextView usercustomNum;
	private TextView orderPayway;
	private TextView goodsDescribe;
	private DisplayImageOptions options;
	private String orderId;
	private static final int NET_REQ_ORDER_INFO = 100;
	/**
	 * Starts as an empty order and is replaced by the loaded OrderElement before the click
	 * listeners can be reached.
	 */
	private OrderElement oe = new OrderElement();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra(ORDER_ID);
		getGDActionBar().setTitle("订单详情");
		mEmptyView = new EmptyView(this);
		mEmptyView.setEmptyView(3);
		setActionBarContentView(mEmptyView);
		// The initial fetch runs with type "1" and page 0.
		refreshDataAsync("1", 0);
	}

	/**
	 * Must run after the detail layout is set in onNetFinished, because these views only exist in
	 * screen_orderdetals.
	 */
	private void registerComponent() {
		options = ImageHelper.initImageOptions(this, 5, 100);
		shopLogo = (ImageView) findViewById(R.id.orderdetails_logo);
		orderNum = (TextView) findViewById(R.id.orderdetails_number);
		orderDate = (TextView) findViewById(R.id.orderdetails_date);
		shopName = (TextView) findViewById(R.id.orderdetails_bussiness_value);
		shopPhone = (TextView) findViewById(R.id.orderdetails_callbusiness);
		shopNavigation = (TextView) findViewById(R.id.orderdetails_navigation);
		shopAddress = (TextView) findViewById(R.id.orderdetails_address);
		customDate = (TextView) findViewById(R.id.orderdetails_date_value);
		customTime = (TextView) findViewById(R.id.orderdetails_time_value);
		payPrice = (TextView) findViewById(R.id.orderdetails_budget_price);
		usercustomNum = (TextView) findViewById(R.id.orderdetails_consumercode);
		orderPayway = (TextView) findViewById(R.id.orderdetails_budget_payment);
		goodsDescribe = (TextView) findViewById(R.id.orderdetails_goods_describe);

		// 拨打商家电话
		shopPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call is placed directly with ACTION_CALL on a tel: URI. An empty phone
				// number only shows a toast.
				if (TextUtils.isEmpty(oe.shop.phone)) {
					showToast("该商家暂未填写联系电话");
				} else {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + oe.shop.phone));
					startActivity(intent);
				}
			}
		});
		// 导航
		shopNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RoutePlanActivity is opened only when GeoUtils accepts the shop's coordinates.
				// Latitude and longitude are passed as strings, along with route flag 1.
				if (!com.evrira.util.GeoUtils.isNull(oe.shop.latitude, oe.shop.longitude)) {
					Intent intent = new Intent(OrderDetailsActivity.this,
							RoutePlanActivity.class);
					intent.putExtra("route", 1);
					intent.putExtra(RoutePlanActivity.EXTRA_LAT, String.valueOf(oe.shop.latitude));
					intent.putExtra(RoutePlanActivity.EXTRA_LNG, String.valueOf(oe.shop.longitude));
					startActivityForResult(intent, ACTIVITY_ROUTE);
				} else {
					showToast("该商家暂未填写详细经纬度");
				}
			}
		});

	}

	void refreshDataAsync(final String type, final int pageNo) {
		
		addTask(NET_REQ_ORDER_INFO,
				mNetworkManager.new NetRequireRunner() {
					@Override
					public Object onNetRequire(ResponseResult result) {
						return refreshData(type, pageNo);
					}
				});
	}

	Object refreshData(String type, int pageNo) {

		Object result = null;

		try {
			// Besides the order id, the request sends the device's current latitude and longitude
			// from LocationUtil.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(ORDER_ID, orderId);
			params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
			params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
			result = mApp.getWebServiceController(
					"demo")
					.getContent("orderInfo", pageNo, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId,
			ResponseResult result) {
		switch (taskId) {
		case NET_REQ_ORDER_INFO:
			if (result.mAppendInfo != null
					&& result.mAppendInfo instanceof PageInfo) {
				;
			}
			// The layout is swapped before registerComponent and initView, because both look up
			// views in it.
			if (result.mContent != null) {
				oe = (OrderElement) result.mContent;
				setActionBarContentView(R.layout.screen_orderdetals);
				registerComponent();
				initView((OrderElement) result.mContent);
			} else {
				// The placeholder is shown again in state 4 when no content came back.
				mEmptyView.setEmptyView(4);
				setActionBarContentView(mEmptyView);
			}
			if (result.mAppendInfo != null
					&& result.mAppendInfo instanceof PageInfo) {
				;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The consumption date field shows submitTime. The time range is set only when both start and
	 * end are present, so otherwise the layout's text stays.
	 */
	private void initView(OrderElement oe) {
		orderPayway.setText(" ¥ ");
		orderNum.setText(oe.orderNum);
		orderDate.setText(oe.submitTime);
		shopName.setText(oe.shop.name);
		shopAddress.setText(oe.shop.address);
		customDate.setText(oe.submitTime);
		if (!TextUtils.isEmpty(oe.consumStartTime)
				&& !TextUtils.isEmpty(oe.consumEndTime)) {
			customTime.setText(oe.consumStartTime + "-" + oe.consumEndTime);
		}
		payPrice.setText(StringUtils.formatDecimal(oe.amounts));
		usercustomNum.setText(oe.usercostnum);
		goodsDescribe.setText(oe.details.describe);
		// 图片显示
		String url = mApp.mPhotoPath + oe.shop.logo;
		shopLogo.setTag(oe);
		ImageLoader.getInstance().displayImage(url, shopLogo, options, null);
	}

	@Override
	public void onBackPressed() {
		// Back goes through onBackAction(RESULT_OK) instead of the default handling.
		onBackAction(RESULT_OK);
	}
	
	/**
	 * The detail screen is started for result with ACTIVITY_ORDER_DETAIL, so the caller's
	 * onActivityResult can open the order list next.
	 */
	public static void showOrderDetail(Activity from, String orderId) {
		Log.d(ORDER_ID, orderId);
		Intent intent = new Intent(from,OrderDetailsActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		from.startActivityForResult(intent, ACTIVITY_ORDER_DETAIL);
	}

}
