/*
 * Shows the signed-in member's order list in one of two roles. A flag held in Config picks the
 * role: receive-side orders use OrderOfReceiveListAdapter and reserve-side orders use
 * OrderOfReserveListAdapter. The flag is set from the launch extras or from the action-bar popup,
 * and every fetch reads it to decide whether the member id is sent as mentorId or memberId.
 * Network results come back through onNetFinished, keyed by task id, and patch the order at the
 * given adapter index. Setters run before a request park values in fields, and the matching result
 * copies them onto the order. A preference listener and onResume reload the first page.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.cache.DataCache;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.AllowanceRelation;
import com.fenvonex.calvalio.customer.data.Filter;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.FilterView;
import com.fenvonex.calvalio.customer.wigdet.ManageOrderDialog;
import com.fenvonex.calvalio.customer.wigdet.OrderListPopu;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

@SuppressLint("InflateParams")
public class OrderOfReceiveListActivity extends GDListActivity implements View.OnClickListener,
		FilterView.onChangeListener {

    protected static final int ACTIVITY_EVALUATE = 10, ACTIVITY_PAY = 11;
	protected static final int ACTIVITY_WISH_DETAIL = 12;
	private FilterView fliterPanel;
    /**
     * Copied from the "searchOrderType" filter parameter on each fetch. Task 995 compares it to
     * "4" to decide between marking the order status 4 and removing its row.
     */
    private String searchBCType = "";
	private boolean isPush = false;
	private boolean isBCPush = false;
	private ActionBarItem mFilterItem;

	/**
	 * The isBCPush flag only matters when isPush is true and the member's verifyStatus is 1.
	 * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
	 */
	public static Intent getIntent(Context context, boolean isPush, boolean isBCPush,boolean isNewTask) {
		Intent intent = new Intent(context, OrderOfReceiveListActivity.class);
		intent.putExtra("isPush", isPush);
		intent.putExtra("isBCPush", isBCPush);
		if(isNewTask){
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的订单");
		isPush = getIntent().getBooleanExtra("isPush", false);
		isBCPush = getIntent().getBooleanExtra("isBCPush", false);
		// Only members with verifyStatus 1 get the role choice and the action-bar switch. Every
		// other member is fixed to the reserve side with the flag forced to false.
		if(mApp.mUserInfo.verifyStatus==1){
			// A push decides the role and stores it in Config. Without a push, the stored flag
			// decides. For example, isPush true with isBCPush false stores false and shows
			// reserve-side orders.
			if(isPush){
				if(isBCPush){
					Config.getInstance().setCheckedIdentityState(true);
					mFilterItem=addActionBarItem(
							getResources().getString(R.string.mine_receive_order),
							R.id.filter);
					mAdapter = new OrderOfReceiveListAdapter(this);
				}else{
					Config.getInstance().setCheckedIdentityState(false);
					mFilterItem=addActionBarItem(
							getResources().getString(R.string.mine_send_order),
							R.id.filter);
					mAdapter = new OrderOfReserveListAdapter(this);
				}
			}else{
				if(Config.getInstance().getCheckedIdentityState()){
					mFilterItem=addActionBarItem(
							getResources().getString(R.string.mine_receive_order),
							R.id.filter);
					mAdapter = new OrderOfReceiveListAdapter(this);
				}else{
					mFilterItem=addActionBarItem(
							getResources().getString(R.string.mine_send_order),
							R.id.filter);
					mAdapter = new OrderOfReserveListAdapter(this);
				}
			}
		} else {
            Config.getInstance().setCheckedIdentityState(false);
            mAdapter = new OrderOfReserveListAdapter(this);
		}
        Config.getInstance().clearOrder(502);
		setListAdapter(mAdapter);
		// Hides the filter panel and starts the filter fetch before any list data arrives.
		registerComponent(0);
		setEmptyView(3);
		// Reloads only the first page, offset 0 with size 10, rather than the pages already shown.
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// order-related preference changes trigger a reload
				if(key.startsWith("xorder")) {
					refreshDataAsync("1", 0, 10);
				}
			}
		};
		Config.getInstance().registerConfigChangeListener(listener);
	}

	@Override
	public int createLayout() {
		return R.layout.activity_order_list;
	}


	@Override
	protected void onResume() {
		// isFinish turns true only after the first TASK_LIST result. The first resume therefore
		// does not repeat the initial load, and each later return to the screen reloads page one.
		if( isFinish ) {
			refreshDataAsync("1", 0, 10);
		}
		super.onResume();
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.filter: {
			OrderListPopu popup = OrderListPopu.getInstance(OrderOfReceiveListActivity.this);
			popup.show(getGDActionBar());
			popup.setListener(new OrderListPopu.OnOrderSwithListener() {

				@Override
				public void onItemClicked(View view) {
					switch (view.getId()) {
					// Switches to the receive side only when the reserve side is showing. The new
					// adapter starts empty, so the old rows disappear until the reload returns.
					case R.id.create_container:
						if (!Config.getInstance()
								.getCheckedIdentityState()) {
							Config.getInstance().setCheckedIdentityState(true);
							mAdapter = new OrderOfReceiveListAdapter(
									OrderOfReceiveListActivity.this);
							setListAdapter(mAdapter);
							Config.getInstance().setCheckedIdentityState(true);
							mFilterItem.setContentDescription(getResources().getString(R.string.mine_receive_order));
							refreshDataAsync("1", 0, 10);
						}
						break;
					// Mirror of the case above: switches back to the reserve side only when the
					// receive side is showing.
					case R.id.mine_container:
						if (Config.getInstance()
								.getCheckedIdentityState()) {
							Config.getInstance().setCheckedIdentityState(false);
							mAdapter = new OrderOfReserveListAdapter(
									OrderOfReceiveListActivity.this);
							setListAdapter(mAdapter);
							Config.getInstance().setCheckedIdentityState(false);
							mFilterItem.setContentDescription(getResources().getString(R.string.mine_send_order));
							refreshDataAsync("1", 0, 10);
						}
						break;
					}
				}
			});

			return true;
		}

		}
		return false;
	}



	/**
	 * The panel stays invisible until TASK_FILTER completes. That handler shows it on both success
	 * and failure.
	 */
	private void registerComponent(int viewTag) {
		fliterPanel = (FilterView) findViewById(R.id.filter);
		fliterPanel.setVisibility(View.INVISIBLE);
		refreshFilterAsync(null);
		fliterPanel.setOnChangeListener(this);
	}

	@Override
	protected synchronized void onListItemClick(ListView l, View v,
			int position, long id) {
		// The list position is shifted down by one before indexing the adapter, so list row 0 maps
		// to no order.
		OrderOfReserve data = (OrderOfReserve) mAdapter.getItem(position - 1);

		String orderId = data.orderId;
		// Opens the detail screen for whichever role is currently active.
		if (Config.getInstance()
				.getCheckedIdentityState()) {
			startActivity(OrderOfReceiveInfoActivity.getIntent(this, orderId));
		} else {
			startActivity(OrderOfReserveInfoActivity.getIntent(this, orderId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results handled by onActivityResultInner stop here.
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			return;
		}
	}

	@Override
	public Object refreshData(String pref, int offset, int size) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			addFilters(params);
			// Must run after addFilters, because it reads the searchOrderType key that the filters
			// put into params.
			getFilter(params);
			// The same member id goes under a different key depending on the role, so switching
			// roles changes which orders the server returns.
			if (Config.getInstance().getCheckedIdentityState())
				params.put("mentorId", String.valueOf(mApp.mUserInfo.memberId));
			else
				params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			result = mApp.getWebServiceController("demo")
					.listContents(OrderOfReserve.class.getSimpleName(), offset,
							size, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean isFinish = false;

	@Override
	public synchronized void onNetFinished(int id, int index, ResponseResult result) {
		switch (id) {
		case TASK_LIST:
			// order list loaded
			isFinish = true;
			super.onNetFinished(id, index, result);
			break;
		case TASK_FILTER:
			// filter list loaded, fall back to the cached copy on failure
			if(result.code==0&&result.mContent!=null){
				super.onNetFinished(id, index, result);
				fliterPanel.setVisibility(View.VISIBLE);
				DataCache.save(result.mContent, "OrderFilterList");
			}else{
				mFilters = DataCache.loadList(Filter.class, "OrderFilterList");
				fliterPanel.setVisibility(View.VISIBLE);
			}
			fliterPanel.setFilters(mFilters);
			fliterPanel.setCurrentItem(3);
			break;
		// On success the row at index is removed in place, without a reload.
		case 898:
			if (result.code == 0) {
				mAdapter.getData().remove(index);
				mAdapter.notifyDataSetChanged();
			} else
				showToast(result.msg);
			break;
		// On success the order is marked status 2 and given the reason stored earlier by
		// setRejectReason.
		case 985:
			if (result.code == 0) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				order.status = 2;
				order.rejectReason = rejectReason;
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(result.msg);
			}
			break;
		// The new status comes from the response. Status 1 copies the room number saved by
		// showManageOrderDialog, and status 6 copies the settlement values saved by
		// setConsumptionSettlement. Status 2 only moves the filter panel to item 3. Code -3 shows
		// a blocking reminder instead of a toast.
		case 986:
			if (result.code == 0) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				JsonNode node = (JsonNode) result.mContent;
				order.status = node.path("status").asInt();
				int status = node.path("status").asInt();
				switch (status) {
					case 1:
						order.reserverResult = reserverResult;
						fliterPanel.setCurrentItem(1);
						mAdapter.notifyDataSetChanged();
						break;
					case 2:
						fliterPanel.setCurrentItem(3);
						break;
					case 6:
						// Integer.parseInt throws if the stored settlement is null or not a whole
						// number.
						order.actuallyPaid = Integer.parseInt(consumptionSettlement);
						order.costType = costType;
						mAdapter.notifyDataSetChanged();
						break;
				}
			} else if (result.code == -3) {
				new ReminderDialog(this, result.msg, "确定", "", false, null).show();
			} else {
				showToast(result.msg);
			}
			break;
		// On success the order receives the stored room number. On -3 the server's payStatus and
		// status overwrite the local ones.
		case 990:
			if (result.code == 0) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				order.reserverResult = reserverResult;
				mAdapter.notifyDataSetChanged();
			} else if (result.code == -3) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				JsonNode node = (JsonNode) result.mContent;
				// A missing payStatus becomes -1, while a missing status below becomes 0.
				order.payStatus = node.path("payStatus").asInt(-1);
				order.status = node.path("status").asInt();
				mAdapter.notifyDataSetChanged();
				showToast(result.msg);
			} else {
				showToast(result.msg);
			}
			break;
		// On success the server's amount and costType replace the local ones, and the payment
		// screen opens unless costType is "2". Code -2 updates the same fields but asks first
		// through orderRemaindDialog.
		case 991:
			if (result.code == 0) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				JsonNode node = (JsonNode) result.mContent;
				order.actuallyPaid = node.path("actuallyPaid").asInt();
				order.costType = node.path("costType").asText();
				mAdapter.notifyDataSetChanged();
				if (!"2".equals(order.costType)) {
					OrderPayAcitivity.startActivity(this, order, index);
				}
			} else if (result.code == -2) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				JsonNode node = (JsonNode) result.mContent;
				order.actuallyPaid = node.path("actuallyPaid").asInt();
				order.costType = node.path("costType").asText();
				mAdapter.notifyDataSetChanged();
				orderRemaindDialog(order, index, result.msg);
			} else if (result.code == -3) {
				OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
				JsonNode node = (JsonNode) result.mContent;
				order.payStatus = node.path("payStatus").asInt(-1);
				order.status = node.path("status").asInt();
				mAdapter.notifyDataSetChanged();
				showToast(result.msg);
			}
			break;
		// The description appears only when the returned status is 0. Otherwise an empty string is
		// passed, and the finish reminder then shows nothing. The dialog is chosen by the
		// isFinishi value set in subsidyRules.
		case 993:
			// subsidy rules loaded
			if (result.code == 0) {
				AllowanceRelation allowanceRelation = (AllowanceRelation) result.mContent;
				if (isFinishi) {
					showOrderFinishiReminderDialog(allowanceRelation.status == 0 ? allowanceRelation.desc : "");
				} else {
					showManageOrderDialog(index, allowanceRelation.status == 0 ? allowanceRelation.desc : "");
				}
			}
			break;
		// When the searched order type is "4", the row stays and shows status 4. With any other
		// type, or none, the row is removed.
		case 995:
			if (result.code == 0) {
				if ("4".equals(searchBCType)) {
                    OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
                    order.status = 4;
				} else
                    mAdapter.getData().remove(index);
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(result.msg);
			}
			break;
		// On success the filter panel moves to item 2.
		case 999:
			if (result.code == 0) {
				fliterPanel.setCurrentItem(2);
			} else if (result.code == -3) {
				new ReminderDialog(this, result.msg, "确定", "", false, null).show();
			} else {
				showToast(result.msg);
			}
			break;
		}
	}

	/**
	 * Only the OK button acts. For costType "2" it calls acceptOrder with action "6" and no
	 * payment screen. Any other costType opens the payment screen for the order at position.
	 */
	private void orderRemaindDialog(final OrderOfReserve order, final int position, String title) {
		ReminderDialog dialog3 = new ReminderDialog(
				OrderOfReceiveListActivity.this, title, "确定",
				"取消", false, new ReminderDialog.OnReminderClickListener() {

			@Override
			public void onReminderClick(View view) {
				switch (view.getId()) {
					case R.id.dialog_ok:
						if ("2".equals(order.costType)) {
							acceptOrder(position, order, "6", "", "",
									String.valueOf(mApp.mUserInfo.memberId),
									"", "", "", "1");
						} else
							OrderPayAcitivity.startActivity(OrderOfReceiveListActivity.this, order, position);
						break;
				}
			}
		});
		dialog3.show();
	}

	/**
	 * An empty description shows no dialog at all.
	 */
	private void showOrderFinishiReminderDialog(String desc) {
		if( !TextUtils.isEmpty(desc) ) {
			ReminderDialog dialog2 = new ReminderDialog(
					OrderOfReceiveListActivity.this, desc, "确认", "", false, null);
			dialog2.show();
		}
	}

	@Override
	public void onChange(List<Content> filters) {
		mFilters = filters;
		refreshDataAsync("1", 0, 10);
	}

	@Override
	public Object refreshFilter(String pref) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "Order");

			result = mApp.getWebServiceController("demo")
					.listContents(Filter.class.getSimpleName(), 0, 0, params,
							true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void getFilter(HashMap<String, String> contentLists) {
		// Returns null when the key is absent. The "4".equals check in task 995 tolerates that.
		searchBCType = contentLists.get("searchOrderType");
	}

	private boolean isFinishi;

	public int rejectReason;

	/**
	 * The value is read when task 985 succeeds, so it must be set before that request's result
	 * arrives.
	 */
	public void setRejectReason(int rejectType){
		rejectReason=rejectType;
	}

	public String consumptionSettlement;

	private String costType;

	/**
	 * Both values are applied when task 986 returns status 6.
	 */
	public void setConsumptionSettlement(String consumption,String costType){
		consumptionSettlement=consumption;
		this.costType = costType;
	}


	public String reserverResult;

	/**
	 * Only reserverResult is stored. It is read when task 986 returns status 1 and when task 990
	 * succeeds.
	 */
	public void setBalconyNumber(int actionNumber,String reserverResult){
		this.reserverResult=reserverResult;
	}

	/**
	 * Stores isFinishi before queuing task 993 so its result can pick between the finish reminder
	 * and the room-number dialog. The request sends the rules name together with the wallte_key
	 * entry.
	 */
	public void subsidyRules(final int index, final String subsidyRules, boolean isFinishi){
		this.isFinishi = isFinishi;
		addTask(993, index,
				mNetworkManager.new NetRequireRunner() {

					@Override
					public Object onNetRequire(ResponseResult mCurrentResult) {
						Object result = null;
						try {
							HashMap<String, String> contentLists = new HashMap<String, String>();
							contentLists.put("name", subsidyRules);
							contentLists.put("wallte_key", "wallte_vallue");
							result = mApp.getWebServiceController(
									"demo").commit(
									"subsidyRules", contentLists, false,
									null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
				});

	}

	/**
	 * A blank entry, after trimming, only shows a toast. A filled one is saved in the field first,
	 * so the result handlers can copy it onto the order, and then accepted with action "1".
	 */
	private void showManageOrderDialog(final int index, String desc) {
		new ManageOrderDialog(this, "请填写预定的包厢（或卡座）号", "", "",
				false, "", desc, new ManageOrderDialog.OnManageOrderClickListener() {

					@Override
					public void onManageOrderClick(View view,
												   EditText reserverResult, boolean isChecked) {
						switch (view.getId()) {
							case R.id.dialog_ok:
								if (!TextUtils.isEmpty(reserverResult.getText().toString().trim())) {
									OrderOfReceiveListActivity.this.reserverResult = reserverResult.getText().toString().trim();
									acceptOrder(index, (OrderOfReserve) mAdapter.getItem(index), "1", "", "",
											String.valueOf(mApp.mUserInfo.memberId),
											reserverResult.getText().toString().trim(), "", "", "");
								} else {
									showToast("请输入预定的包厢(或卡座)号");
								}
								break;
						}
					}
				}).show();
	}

    /**
     * Kept in a field so the listener object stays reachable after onCreate returns.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

}
