/*
 * Shows the reservation details passed in from OrderEditActivity for confirmation, then submits
 * them as a "reserveOrder" web-service call. init copies every extra into a field and fills in
 * only the labels whose values are non-empty. The confirm button leads through onEvent to
 * commitData, which queues background task 984. onNetFinished reacts to that task id: on code 0 it
 * thanks the user, returns RESULT_OK and opens the reservation list; otherwise it shows the server
 * message.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

public class OrderEditInfoActivity extends GDActivity {

	/**
	 * OrderEditActivity passes its mentor id as memberId and its mentor name as memberName. The
	 * memberId value is later sent to the server as "mentorId".
	 */
	public static Intent getIntent(Context context, String memberId, String memberName, String shopId, String shopName, String count, String budget, String time, String discrtibe) {
		Intent intent = new Intent(context, OrderEditInfoActivity.class);
		intent.putExtra("memberId", memberId);
		intent.putExtra("memberName", memberName);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.putExtra("count", count);
		intent.putExtra("budget", budget);
		intent.putExtra("time", time);
		intent.putExtra("discrtibe", discrtibe);
		return intent;
	}
	private String memberId;
	private String memberName;
	private String shopId;
	private String shopName;
	private String count;
	private String budget;
	private String time;
	private String discrtibe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.activity_order_edit_info);
		getGDActionBar().setTitle("确认订单信息");
		init();
	}
	
	private void init() {
		Intent intent = getIntent();
		memberId = intent.getStringExtra("memberId");
		memberName = intent.getStringExtra("memberName");
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		count = intent.getStringExtra("count");
		budget = intent.getStringExtra("budget");
		time = intent.getStringExtra("time");
		discrtibe = intent.getStringExtra("discrtibe");
		
		TextView person_count = (TextView) findViewById(R.id.order_person_count);
		if(!TextUtils.isEmpty(count)) {
			// count is expected to be one of the numeric codes "5", "10", "15" or "16". A
			// non-numeric value makes parseInt throw NumberFormatException.
			person_count.setText(getPersonCount(Integer.parseInt(count)));
		}
		TextView person_budget = (TextView) findViewById(R.id.order_budget);
		if(!TextUtils.isEmpty(budget)) {
			// The budget is shown exactly as typed, with the yuan sign appended. For example,
			// "300" is displayed as "300元".
			person_budget.setText(budget +"元");
		}
		TextView person_time = (TextView) findViewById(R.id.order_person_tiom);
		if(!TextUtils.isEmpty(time)) {
			person_time.setText(time);
		}
		TextView person_metor = (TextView) findViewById(R.id.order_person_metor);
		if(!TextUtils.isEmpty(memberName)) {
			person_metor.setText(memberName);
		}
		TextView person_distant = (TextView) findViewById(R.id.order_person_distance);
		if(!TextUtils.isEmpty(shopName)) {
			person_distant.setText(shopName);
		}
		
		TextView person_request = (TextView) findViewById(R.id.order_person_edit);
		if(!TextUtils.isEmpty(discrtibe)) {
			person_request.setText(discrtibe);
		}
		findViewById(R.id.order_person_commit).setOnClickListener(this);
	}
	public synchronized boolean onEvent(int position) {
		switch (position) {
		case R.id.order_person_commit:
			commitData(memberId, shopId, count, budget, time, discrtibe);
			break;
		}
		// The commit case still falls through to the parent handler after queuing the request.
		return super.onEvent(position);
	}

	private void commitData(final String mentorId, final String shopId, final String joinTotal, final String budget, final String partyTime, final String description) {
		// The task id 984 here must match the check in onNetFinished, or the result will not be
		// handled.
		addTask(984, mNetworkManager.new NetRequireRunner() {
			
			@Override
			public Object onNetRequire(ResponseResult rst) {
				Object tr = null;
				try {
					WebServiceController wsController = (WebServiceController) mApp.getWebServiceController("demo");
					HashMap<String, String> passParamsMap = new HashMap<String, String>();
					passParamsMap.put("mentorId", mentorId);
					// The member id comes from the signed-in user at the moment the task runs, not
					// from the intent extras.
					passParamsMap.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					passParamsMap.put("shopId", shopId);
					passParamsMap.put("joinNum", joinTotal);
					passParamsMap.put("budget", budget);
					passParamsMap.put("startTime", partyTime);
					// The brief parameter is left out entirely when the description is empty.
					if(!TextUtils.isEmpty(description)) {
						passParamsMap.put("brief", description);
					}
					tr = wsController.commit("reserveOrder", passParamsMap, false, null);
				}catch (Exception e) {
					e.printStackTrace();
				}
				return tr;
			}
		});
	}
	
	public synchronized void onNetFinished(int taskId, int whatJob, ResponseResult returnValue) {
		if(taskId == 984) {
			if (returnValue.code == 0) {
				showToast("提交成功，谢谢！");
				// The RESULT_OK reported here is what makes OrderEditActivity finish on its
				// ORDER_INFO result.
				onBackAction(RESULT_OK);
				startActivity(OrderOfReserveListNewActivity.getIntent(this, false));
			} else {
				showToast(returnValue.msg);
			}
		}
	}
	/**
	 * Turns a count code into its display label. The codes 5, 10, 15 and 16 give the four
	 * brackets, and any other value falls back to "3~5人".
	 */
	private String getPersonCount(int count) {
		String retout = "3~5人";
		switch (count) {
		case 5:
			// 3~5人
			retout = "3~5人";
			break;
		case 10:
			// 6~10人
			retout = "6~10人";
			break;
		case 15:
			// 10~15人
			retout = "10~15人";
			break;
		case 16:
			// 15人以上
			retout = "15人以上";
			break;
		default:
			// 3~5人
			retout = "3~5人";
			break;
		}
		return retout;
	}
}
