/*
 * Binds reservation rows and wires each row's pay, cancel and delete buttons to the order at that
 * position. Cancel and delete first show a ReminderDialog, and only its OK button queues a network
 * task on the owning GDActivity. The task is keyed by 995 or 898, carries the row index as subId
 * and keeps the reply body as raw JSON. canPay and statusText are static so the detail screen
 * applies the same rules, and ReserveItem uses them to choose the status text and which buttons
 * show.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.evrira.net.IDataParser;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * Row adapter for the reservations the user sent (the customer's side of
 * OrderOfReceiveListAdapter): business, time, people, order number and state, with pay (an
 * unpaid settled order), cancel (task 995, "userCancelOrder") and delete (task 898,
 * "deleteOrder"). The context must be a GDActivity; results come to its onNetFinished with the
 * row index as subId.
 */
public class OrderOfReserveListAdapter extends BaseListAdapter {

	public OrderOfReserveListAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		return new ReserveItem(context, mImageWrapper);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are set on every call, after the base adapter binds the row, so a recycled
		// view acts on the order now at this position rather than the one it last showed.
		View v = super.getView(position, convertView, parent);
		final OrderOfReserve order = (OrderOfReserve) getItem(position);
		final int index = position;
		v.findViewById(R.id.order_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mContext must be an Activity here and a GDActivity in send; any other context
				// fails with a ClassCastException.
				OrderPayAcitivity.startActivity((Activity) mContext, order, index);
			}
		});
		v.findViewById(R.id.order_cacle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirm("取消这个订单？", 995, "userCancelOrder", index, order);
			}
		});
		v.findViewById(R.id.order_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirm("删除这个订单？", 898, "deleteOrder", index, order);
			}
		});
		return v;
	}

	private void confirm(String message, final int taskId, final String action, final int index,
			final OrderOfReserve order) {
		new ReminderDialog(mContext, message, "确定", "取消", false,
				new ReminderDialog.OnReminderClickListener() {
					@Override
					public void onReminderClick(View v) {
						if (v.getId() == R.id.dialog_ok) {
							send(taskId, action, index, order);
						}
					}
				}).show();
	}

	/**
	 * Posts the action with orderId and, when a user is logged in, memberId; a thrown exception is
	 * printed and the runner returns null.
	 */
	private void send(int taskId, final String action, int index, final OrderOfReserve order) {
		final GDActivity activity = (GDActivity) mContext;
		activity.addTask(taskId, index, activity.mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("orderId", order.orderId);
					if (activity.mApp.mUserInfo != null)
						params.put("memberId", String.valueOf(activity.mApp.mUserInfo.memberId));
					return activity.mApp.getWebServiceController("demo").commit(action, params,
							false, new IDataParser() {
								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									// Returns the JsonNode unchanged;
									// OrderOfReserveListNewActivity reads only the result code and
									// message of these replies.
									return jsonObject;
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/** Whether the order waits for the user's payment: settled (6), an amount, not paid. */
	public static boolean canPay(OrderOfReserve order) {
		// Example: status 6, payStatus 0, actuallyPaid 30 and costType "1" give true. payStatus 1
		// or 5 gives false, and so does costType "2". A null costType counts as not "2".
		return order.status == 6 && order.payStatus != 1 && order.payStatus != 5
				&& order.actuallyPaid > 0 && !"2".equals(order.costType);
	}

	/** The state as the receive list words it (OrderOfReceiveListItem). */
	public static String statusText(OrderOfReserve order) {
		switch (order.status) {
		case 0:
			return "预约中";
		case 1:
		case 5:
			return "预约成功";
		case 2:
		case 3:
			return "预约失败";
		case 4:
			// A status 4 order gets the cancelled text only when it carries an amount; with
			// actuallyPaid 0 it gets the same text as statuses 2 and 3.
			return order.actuallyPaid > 0 ? "订单已取消" : "预约失败";
		case 6:
			switch (order.payStatus) {
			case 1:
				return "已支付";
			case 2:
				return "支付失败";
			case 3:
				return "退款成功";
			case 4:
				return "退款失败";
			case 5:
				return "支付中";
			default:
				return "未支付";
			}
		default:
			// Codes outside 0 to 6 fall back to the order's own description.
			return order.getStatusDesc();
		}
	}

	/** One row: vg_order_reserve_item. */
	public static class ReserveItem extends BaseListItem {

		public ReserveItem(Context context, ImageWrapper iw) {
			super(context, iw);
			View.inflate(context, R.layout.vg_order_reserve_item, this);
		}

		@Override
		public void onBind() {
			OrderOfReserve order = (OrderOfReserve) mContent;
			setText(R.id.address, order.shop == null ? "" : order.shop.shopsName);
			setText(R.id.party_time, order.startTime);
			setText(R.id.type, order.joinNum > 0 ? order.joinNum + "人" : "");
			setText(R.id.order_num, "订单号：" + order.orderNum);
			setText(R.id.status, statusText(order));
			setText(R.id.consumptio_amount, order.actuallyPaid > 0 ? order.actuallyPaid + "元" : "");
			setText(R.id.balcony, order.reserverResult);
			findViewById(R.id.order_pay).setVisibility(canPay(order) ? VISIBLE : GONE);
			// Cancel is offered for statuses 0 and 1 only.
			boolean open = order.status == 0 || order.status == 1;
			findViewById(R.id.order_cacle).setVisibility(open ? VISIBLE : GONE);
			// Delete is offered for statuses 2, 3 and 4, and for status 6 once paid. Status 5
			// shows neither cancel nor delete, and an unpaid status 6 shows at most the pay
			// button.
			boolean closed = order.status == 2 || order.status == 3 || order.status == 4
					|| (order.status == 6 && order.payStatus == 1);
			findViewById(R.id.order_delete).setVisibility(closed ? VISIBLE : GONE);
		}

		private void setText(int id, String text) {
			((TextView) findViewById(id)).setText(text == null ? "" : text);
		}
	}
}
