/*
 * Shows one reservation's details, fetched by the orderId extra, and offers payment when the order
 * can be paid. onCreate hides the pay button and calls load. load's runner sends infoAction with
 * the order id and, when a user is logged in, the memberId; onNetFinished stores the order and
 * show fills the views. Subclasses change the request, the other side shown and whether paying is
 * offered through infoAction, otherSide and showPay. After OrderPayAcitivity returns RESULT_OK the
 * detail is fetched again.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * 订单详情 of a reservation the user sent ("CorderInfo"): business, mentor, time, people,
 * budget, number, state, room and amount; an unpaid settled order can be paid from here
 * (OrderPayAcitivity), and the detail reloads after a payment.
 */
public class OrderOfReserveInfoActivity extends GDActivity {

	protected static final int NET_REQ_INFO = 1;

	/**
	 * Read from the intent in onCreate; load sends it on every request, including the reload after
	 * payment.
	 */
	protected String orderId;
	/**
	 * The last order received; it stays null until the first successful reply, so the pay event
	 * does nothing before then.
	 */
	protected OrderOfReserve order;

	public static Intent getIntent(Context context, String orderId) {
		Intent intent = new Intent(context, OrderOfReserveInfoActivity.class);
		intent.putExtra("orderId", orderId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_order_reserve_info);
		setTitle("订单详情");
		orderId = getIntent().getStringExtra("orderId");
		findViewById(R.id.info_pay).setOnClickListener(this);
		// The button stays hidden until a reply arrives and show decides whether it appears.
		findViewById(R.id.info_pay).setVisibility(View.GONE);
		load();
	}

	/** The detail request: the customer's. */
	protected String infoAction() {
		return "CorderInfo";
	}

	/** Who the other side of the order is: the mentor for the customer. */
	protected Contact otherSide(OrderOfReserve o) {
		return o.mentor;
	}

	protected void load() {
		addTask(NET_REQ_INFO, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("orderId", orderId);
					if (mApp.mUserInfo != null)
						params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					return mApp.getWebServiceController("demo").commit(infoAction(), params,
							false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId != NET_REQ_INFO)
			return;
		// Any other reply, including a success whose content is not an OrderOfReserve, keeps the
		// previous order and only shows the message.
		if (result.code == 0 && result.mContent instanceof OrderOfReserve) {
			order = (OrderOfReserve) result.mContent;
			show(order);
		} else {
			showToast(result.msg);
		}
	}

	protected void show(OrderOfReserve o) {
		Contact other = otherSide(o);
		setText(R.id.info_shop, o.shop == null ? "" : o.shop.shopsName);
		setText(R.id.info_person, other == null ? "" : other.nickName);
		setText(R.id.info_time, o.startTime);
		setText(R.id.info_people, o.joinNum > 0 ? o.joinNum + "人" : "");
		// Budgets under 0.01, such as 0 or 0.004, show as empty; larger ones show as a formatted
		// amount with a suffix.
		setText(R.id.info_budget, o.budget < 0.01 ? "" : StringUtils.formatDecimal(o.budget) + "元");
		setText(R.id.info_order_num, "订单号：" + o.orderNum);
		setText(R.id.info_submit_time, "下单时间：" + o.submitTime);
		setText(R.id.info_status, OrderOfReserveListAdapter.statusText(o));
		setText(R.id.info_balcony, o.reserverResult);
		setText(R.id.info_amount, o.actuallyPaid > 0 ? o.actuallyPaid + "元" : "");
		// Pay shows only when the subclass allows it and OrderOfReserveListAdapter.canPay holds,
		// the same test the list rows use.
		findViewById(R.id.info_pay).setVisibility(
				showPay() && OrderOfReserveListAdapter.canPay(o) ? View.VISIBLE : View.GONE);
	}

	/** Only the customer pays. */
	protected boolean showPay() {
		return true;
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public synchronized boolean onEvent(int id) {
		if (id == R.id.info_pay && order != null) {
			// Passes 0 in the place where the list passes the row index.
			OrderPayAcitivity.startActivity(this, order, 0);
			return true;
		}
		return super.onEvent(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OrderPayAcitivity.ACTIVITY_PAY && resultCode == RESULT_OK) {
			load();
		}
	}
}
