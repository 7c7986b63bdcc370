/*
 * Shows the merchant's orders in three tabs picked through OrderListFilterView. Tabs 1 and 2 list
 * OrderOfReserve records (searchOrderType 5 or 6), and tab 3 lists SetMeal records from
 * "plansList" next to a bar for typing a consumption code. Picking a tab sets `type`, resets
 * `mPage1` to 0 and asks for page 0 of size 10; list replies come back to onNetFinished under
 * TASK_LIST. Other task ids carry the results of per-row actions, with `subid` as the row's
 * adapter index. Fields such as reserverResult, rejectReason, consumptionSettlement, costType and
 * isFinishi are set before an action is sent and read when its reply arrives.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.AllowanceRelation;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.adapter.SetMealConsumptionAdapter;
import com.fenvonex.calvalio.customer.wigdet.ManageOrderDialog;
import com.fenvonex.calvalio.customer.wigdet.OrderListFilterView;
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Registered as its own pull-refresh, tab-filter and row-click listener in init, so all three
 * kinds of events land in this one object.
 */
public class OrderOfReceiveListNewActivity extends GDListActivity implements
        PullRefreshListView.PullRefreshListener, OrderListFilterView.OnOrderListFilterViewListener,
        AdapterView.OnItemClickListener {
    protected static final int ACTIVITY_EVALUATE = 10;
    protected static final int ACTIVITY_PAY = 11;
    protected static final int ACTIVITY_WISH_DETAIL = 12;

    /**
     * Builds an explicit intent for this screen. Pass true when the caller's context is not an
     * Activity; FLAG_ACTIVITY_NEW_TASK is then added so the start does not fail.
     */
    public static Intent getIntent(Context context, boolean isNewTask) {
        Intent i = null;
        i = new Intent(context, OrderOfReceiveListNewActivity.class);
        if (isNewTask) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    private String searchBCType = "";

    private OrderListFilterView orderListFilterView;
    /**
     * The list swaps between these two adapters when the tab changes: receiveListAdapter for tabs
     * 1 and 2, consumptionAdapter for tab 3.
     */
    private OrderOfReceiveListAdapter receiveListAdapter;

    /**
     * Views of the consumption-code bar; onOrderListFilterView makes it visible only on tab 3.
     */
    private LinearLayout bottomLayout;
    private EditText bottomEdit;
    private Button bottomBtn;
    private SetMealConsumptionAdapter consumptionAdapter;

    /**
     * Index of the next page to request, which equals the number of pages received since the last
     * reset. It is 0 before a fresh load, and a reply that arrives while it is 0 clears the
     * adapter first. Example: after the first page, mPage1 is 1, so onLoadMore asks for page 1.
     */
    private int mPage1 = 0;
    /**
     * Current tab, 1 to 3. It starts at 0, which no switch in this class handles, so nothing loads
     * until the filter view reports a tab.
     */
    private int type = 0;

    private PullRefreshListView mListView1;

    /**
     * Becomes true once a list reply of the expected item class is handled; onResume skips
     * reloading until then.
     */
    private boolean isLoaded;

    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的订单");

        // Runs before the preference listener below is registered, so this clearing does not
        // trigger a reload through it.
        Config.getInstance().clearOrder(502);
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A change to any preference key starting with "xorder" restarts paging and
                // reloads the current tab from page 0.
                if (key.startsWith("xorder")) {
                    mPage1 = 0;
                    refreshDataAsync(type + "", 0, 10);
                }
            }
        };
        Config.getInstance().registerConfigChangeListener(listener);
        init();
    }

    @Override
    public int createLayout() {
        return R.layout.activity_order_list_new;
    }



    @Override
    protected void onResume() {
        // Only the order tabs reload on resume, and only after a first load. Tab 3 keeps its rows,
        // and the bar's state is left as it is.
        switch (type) {
            case 1:
            case 2:
                if (isLoaded) {
                    mPage1 = 0;
                    refreshDataAsync(type + "", 0, 10);
                }
                break;
        }
        super.onResume();

    }

    /**
     * Binds views and sets the three tab labels. The list starts on the order adapter with
     * load-more off, and only a reply whose PageInfo has hasNextPage turns load-more on.
     */
    private void init() {

        orderListFilterView = (OrderListFilterView) findViewById(R.id.order_list_filter_view);
        orderListFilterView.setData("接单", "收款", "套餐");

        bottomLayout = (LinearLayout) findViewById(R.id.identify_consumption_container);
        bottomEdit = (EditText) findViewById(R.id.identify_consumption_edit);
        bottomBtn = (Button) findViewById(R.id.identify_consumption_btn);

        mListView1 = (PullRefreshListView) findViewById(R.id.pull_listview1);
        receiveListAdapter = new OrderOfReceiveListAdapter(this);
        consumptionAdapter = new SetMealConsumptionAdapter(this);
        mListView1.setAdapter(receiveListAdapter);
        mListView1.setPullRefreshListener(this);
        mListView1.setCanRefresh(true);
        mListView1.setCanLoadMore(false);
        mListView1.setOnItemClickListener(this);
        orderListFilterView.setOnOrderListFilterViewListener(this);
        // Marks the first tab as selected.
        orderListFilterView.setState(true, false, false);
        // The edit uses size 15 when empty and 20 once it holds non-blank text; the watcher below
        // keeps this rule.
        bottomEdit.setTextSize(15);
        bottomEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    bottomEdit.setTextSize(20);
                } else {
                    bottomEdit.setTextSize(15);
                }
            }
        });
        bottomBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank code only shows a toast. Otherwise the field is cleared before the login
                // check, so the typed code is gone even if confirmLogin fails, and it is submitted
                // only when confirmLogin passes.
                String code = bottomEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入消费码");
                } else {
                    bottomEdit.setText("");
                    if (confirmLogin(v.getId())) {
                        setMealConfirmGoodsOrder(code);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when onActivityResultInner handles the result; no other handling follows.
        if (onActivityResultInner(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public Object refreshData(String index, int page, int pagesize) {
        Object result = null;
        try {
            HashMap<String, String> parames = new HashMap<String, String>();
            parames.put("mentorId", mApp.mUserInfo.memberId + "");
            if ("1".equals(index)) {
                parames.put("searchOrderType", 5 + "");
                result = mApp.getWebServiceController("demo").listContents(
                        (OrderOfReserve.class.getSimpleName()), page, pagesize, parames, false,
                        null);
            } else if ("2".equals(index)) {
                parames.put("searchOrderType", 6 + "");
                result = mApp.getWebServiceController("demo").listContents(
                        (OrderOfReserve.class.getSimpleName()), page, pagesize, parames, false,
                        null);
            } else if ("3".equals(index)) {
                parames.put("mentorId", mApp.mUserInfo.memberId + "");
                result = mApp.getWebServiceController("demo").listContents(("plansList"),
                        page, pagesize, parames, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subid, ResponseResult result) {

        switch (taskId) {
            case TASK_LIST:
                // Both the refresh and the load-more indicators are stopped for every list reply,
                // whichever tab it belongs to.
                mListView1.onRefreshComplete(null);
                mListView1.onLoadMoreComplete();
                switch (type) {
                    case 1:
                    case 2:
                        // Drops a list reply holding any item that is not an OrderOfReserve, such
                        // as a SetMeal list that arrives after the user switched back from tab 3.
                        // isLoaded then stays unchanged.
                        if (!holdsOnly(result, OrderOfReserve.class)) {
                            break;
                        }
                        isLoaded = true;
                        try {
                            if (result.code == 0) {
                                // mPage1 is 0 only for a fresh load, so old rows are cleared
                                // before the new page is added.
                                if (mPage1 == 0) {
                                    receiveListAdapter.clear();
                                }
                                if (result.mAppendInfo != null
                                        && result.mAppendInfo instanceof PageInfo) {
                                    PageInfo pageInfo = (PageInfo) result.mAppendInfo;
                                    // The counter moves only when the reply carries PageInfo.
                                    // Without it the next load-more would ask for the same page
                                    // again, and load-more stays in its previous state.
                                    mPage1++;
                                    if (pageInfo.hasNextPage) {
                                        mListView1.setCanLoadMore(true);
                                    } else {
                                        mListView1.setCanLoadMore(false);
                                    }
                                }
                                if (result.mContent != null) {
                                    receiveListAdapter.addItem((List<OrderOfReserve>) result.mContent);
                                    // Right after the first page, the list jumps to position 1,
                                    // the same one-row offset that onItemClick removes, so the
                                    // first order is shown at the top.
                                    if (mPage1 == 1) {
                                        mListView1.setSelection(1);
                                    }
                                }
                            } else {
                                showToast(result.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("加载失败");
                        }
                        break;

                    case 3:
                        // Same flow as the order tabs, except that the adapter's list is changed
                        // directly, so each change needs notifyDataSetChanged to redraw.
                        if (!holdsOnly(result, SetMeal.class)) {
                            break;
                        }
                        isLoaded = true;
                        try {
                            if (result.code == 0) {

                                if (mPage1 == 0) {
                                    consumptionAdapter.getData().clear();
                                    consumptionAdapter.notifyDataSetChanged();
                                }
                                if (result.mAppendInfo != null
                                        && result.mAppendInfo instanceof PageInfo) {
                                    PageInfo pageInfo = (PageInfo) result.mAppendInfo;
                                    mPage1++;
                                    if (pageInfo.hasNextPage) {
                                        mListView1.setCanLoadMore(true);
                                    } else {
                                        mListView1.setCanLoadMore(false);
                                    }
                                }
                                if (result.mContent != null) {
                                    consumptionAdapter.getData().addAll((List<SetMeal>) result.mContent);
                                    consumptionAdapter.notifyDataSetChanged();
                                    // The jump to position 1 only happens when rows exist, so an
                                    // empty first page does not select a missing row.
                                    if (mPage1 == 1 && consumptionAdapter.getCount() > 0) {
                                        mListView1.setSelection(1);
                                    }
                                }
                            } else {
                                showToast(result.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("加载失败");
                        }
                        break;
                }
                break;
            case 898: {
                if (result.code == 0) {
                    // The row's index may be stale by now, so the current tab reloads instead.
                    mPage1 = 0;
                    refreshDataAsync(type + "", 0, 10);
                } else {
                    showToast(result.msg);
                }
                break;
            }

            // On success, the row is marked status 2 with the rejectReason stored earlier through
            // setRejectReason, and is redrawn without a reload.
            case 985: {
                if (result.code == 0) {
                    OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                    order.status = 2;
                    order.rejectReason = rejectReason;
                    receiveListAdapter.notifyDataSetChanged();
                } else {
                    showToast(result.msg);
                }
                break;
            }
            // The row's new status comes from the reply's JSON. Status 1 stores reserverResult and
            // selects tab 1. Status 2 only redraws. Status 6 needs consumptionSettlement to be a
            // plain integer string, otherwise parseInt throws. Any other status changes the field
            // without redrawing.
            case 986: {
                if (result.code == 0) {
                    if (receiveListAdapter != null) {
                        OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                        JsonNode node = (JsonNode) result.mContent;
                        order.status = node.path("status").asInt();
                        int status = node.path("status").asInt();
                        switch (status) {
                            case 1:
                                order.reserverResult = reserverResult;
                                orderListFilterView.setState(true, false, false);
                                receiveListAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                receiveListAdapter.notifyDataSetChanged();
                                break;
                            case 6:
                                order.actuallyPaid = Integer.parseInt(consumptionSettlement);
                                order.costType = costType;
                                receiveListAdapter.notifyDataSetChanged();
                                orderListFilterView.setState(false, true, false);
                                break;
                        }
                    }
                } else {
                    // Code -3 shows a dialog the user must close; every other failure code shows a
                    // toast.
                    if (result.code == -3) {
                        new ReminderDialog(this, result.msg, "确定", "", false, null).show();
                    } else {
                        showToast(result.msg);
                    }
                }
                break;
            }
            // Success reloads the current tab from page 0 instead of patching a row.
            case 987: {
                if (result.code == 0) {
                    mPage1 = 0;
                    refreshDataAsync(type + "", 0, 10);
                } else {
                    showToast(result.msg);
                }
                break;
            }
            // Success selects the second tab; the list is not reloaded here.
            case 999: {
                if (result.code == 0) {
                    orderListFilterView.setState(false, true, false);
                } else {
                    if (result.code == -3) {
                        new ReminderDialog(this, result.msg, "确定", "", false, null).show();
                    } else {
                        showToast(result.msg);
                    }
                }
                break;
            }
            // On success the row takes the reserverResult set before the request. On -3 the row
            // copies status and payStatus from the reply, with payStatus -1 when the reply lacks
            // it, and the message is shown as a toast.
            case 990: {
                if (result.code == 0) {
                    OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                    order.reserverResult = reserverResult;
                    receiveListAdapter.notifyDataSetChanged();

                } else {
                    if (result.code == -3) {
                        OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                        JsonNode node = (JsonNode) result.mContent;
                        order.payStatus = node.path("payStatus").asInt(-1);
                        order.status = node.path("status").asInt();
                        receiveListAdapter.notifyDataSetChanged();
                        showToast(result.msg);
                    } else {
                        showToast(result.msg);
                    }
                }
                break;
            }
            // On success the row takes actuallyPaid and costType from the reply, and any costType
            // other than "2" opens the payment screen for it. Code -2 copies the same fields and
            // asks for confirmation through orderRemaindDialog. Code -3 copies status and
            // payStatus. Other codes show nothing.
            case 991: {
                if (result.code == 0) {
                    OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                    JsonNode node = (JsonNode) result.mContent;
                    order.actuallyPaid = node.path("actuallyPaid").asInt();
                    order.costType = node.path("costType").asText();
                    receiveListAdapter.notifyDataSetChanged();
                    if (!("2").equals(order.costType)) {
                        OrderPayAcitivity.startActivity(this, order, subid);
                    }
                } else {
                    if (result.code == -2) {
                        OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                        JsonNode node = (JsonNode) result.mContent;
                        order.actuallyPaid = node.path("actuallyPaid").asInt();
                        order.costType = node.path("costType").asText();
                        receiveListAdapter.notifyDataSetChanged();
                        orderRemaindDialog(order, subid, result.msg);
                    } else if (result.code == -3) {
                        OrderOfReserve order = (OrderOfReserve) receiveListAdapter.getItem(subid);
                        JsonNode node = (JsonNode) result.mContent;
                        order.payStatus = node.path("payStatus").asInt(-1);
                        order.status = node.path("status").asInt();
                        receiveListAdapter.notifyDataSetChanged();
                        showToast(result.msg);
                    }
                }
                break;
            }
            case 995: {
                if (result.code == 0) {
                    mPage1 = 0;
                    refreshDataAsync(type + "", 0, 10);
                } else {
                    showToast(result.msg);
                }
                break;
            }
            // Only a successful reply is used. A relation with status 0 passes its desc, and any
            // other status passes "". isFinishi, saved when the request was sent, picks which
            // dialog opens. Failures show nothing.
            case 993:
                if (result.code == 0) {
                    AllowanceRelation relation = (AllowanceRelation) result.mContent;
                    if (isFinishi) {
                        showOrderFinishiReminderDialog(relation.status == 0 ? relation.desc : "");
                    } else {
                        showManageOrderDialog(subid, relation.status == 0 ? relation.desc : "");
                    }
                }

        }
    }

    /**
     * Set through setRejectReason before a reject is sent, then written to the row when task 985
     * succeeds.
     */
    public int rejectReason;

    /**
     * Booth or box text written to the row when task 986 (status 1) or task 990 succeeds. It is
     * set either here or by showManageOrderDialog.
     */
    public String reserverResult;

    /**
     * Only the text is stored; it is read when a later reply arrives.
     */
    public void setBalconyNumber(int subid, String reserverResult) {
        this.reserverResult = reserverResult;
    }

    // 拒单
    public void setRejectReason(int reason) {
        this.rejectReason = reason;
    }

    // 消费码
    public String consumptionSettlement;
    private String costType;

    /**
     * amount must be an integer string, because task 986 with status 6 parses it with
     * Integer.parseInt.
     */
    public void setConsumptionSettlement(String amount, String costType) {
        this.consumptionSettlement = amount;
        this.costType = costType;
    }

    /**
     * Shared by all subsidyRules calls, so if two requests are pending, the last call's value
     * picks the dialog for both replies.
     */
    private boolean isFinishi;

    // 补贴规则
    public void subsidyRules(final int subid, final String name, boolean isFinishi) {
        this.isFinishi = isFinishi;
        addTask(993, subid, mNetworkManager
                .new NetRequireRunner() {
                    @Override
                    public Object onNetRequire(ResponseResult responseResult) {
                        Object retrieveResult = null;
                        try {
                            HashMap<String, String> parames = new HashMap<String, String>();
                            parames.put("name", name);
                            parames.put("wallte_key", "wallte_vallue");

                            retrieveResult = mApp.getWebServiceController("demo").commit(
                                    ("subsidyRules"), parames, false, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            retrieveResult = null;
                        }
                        return retrieveResult;

                    }
                });
    }

    /**
     * Asks for the booth or box number and shows msg, the subsidy text or "". Confirming with
     * non-blank text stores it in reserverResult and sends acceptOrder for the row at subid with
     * "1". Blank text only shows a toast, and any other button does nothing.
     */
    private void showManageOrderDialog(final int subid, final String msg) {
        new ManageOrderDialog(this, "请填写预定的包厢（或卡座）号", "", "", false, "", msg,
                new ManageOrderDialog.OnManageOrderClickListener() {
                    @Override
                    public void onManageOrderClick(View v, EditText editText, boolean isCallPhone) {
                        switch (v.getId()) {
                            case R.id.dialog_ok:
                                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    reserverResult = editText.getText().toString().trim();
                                    acceptOrder(
                                            subid,
                                            ((OrderOfReserve) receiveListAdapter.getItem(subid)),
                                            "1", "",
                                            "",
                                            mApp.mUserInfo.memberId + "",
                                            editText.getText().toString().trim(), "", "", "");
                                } else {
                                    OrderOfReceiveListNewActivity.this.showToast("请输入预定的包厢(或卡座)号");
                                }
                                break;
                        }
                    }
                }).show();
    }

    /**
     * On confirm, costType "2" sends acceptOrder with "6" for the row, and any other costType
     * opens the payment screen. Any other button only closes the dialog.
     */
    private void orderRemaindDialog(final OrderOfReserve order, final int subid,
            final String content) {
        new ReminderDialog(this, content, "确定", "取消", false, new ReminderDialog.OnReminderClickListener() {

            @Override
            public void onReminderClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        if (("2").equals(order.costType)) {
                            acceptOrder(subid, order, "6", "", "",
                                    mApp.mUserInfo.memberId + "", "", "", "", "1");
                        } else {
                            OrderPayAcitivity.startActivity(OrderOfReceiveListNewActivity.this,
                                    order, subid);
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * Nothing is shown for an empty message, which is what task 993 passes when the relation
     * status is not 0.
     */
    private void showOrderFinishiReminderDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            new ReminderDialog(this, msg, "确认", "", false, null).show();
        }
    }

    @Override
    public void onRefresh() {
        mPage1 = 0;
        refreshDataAsync(type + "", mPage1, 10);
    }

    @Override
    public Object onLoadMore() {
        refreshDataAsync(type + "", mPage1, 10);
        return null;
    }

    @Override
    public void onCannotLoadMore() {

    }

    /**
     * Returns true for a null result, for content that is not a List, and for an empty list, so
     * those replies go on to the code checks. It returns false as soon as one item is not of
     * itemClass.
     */
    private static boolean holdsOnly(ResponseResult result, Class<?> itemClass) {
        if (result == null || !(result.mContent instanceof List)) {
            return true;
        }
        for (Object item : (List<?>) result.mContent) {
            if (!itemClass.isInstance(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onOrderListFilterView(int type) {
        this.type = type;
        switch (type) {
            case 1:
            case 2:
                mListView1.setAdapter(receiveListAdapter);
                bottomLayout.setVisibility(View.GONE);
                mPage1 = 0;
                refreshDataAsync(type + "", 0, 10);
                break;
            case 3:
                mPage1 = 0;
                mListView1.setAdapter(consumptionAdapter);
                refreshDataAsync(type + "", 0, 10);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 1:
            case 2: {
                String oid = ((OrderOfReserve) receiveListAdapter.getItem(position - 1)).orderId;
                startActivity(OrderOfReceiveInfoActivity.getIntent(this, oid));
            }
                break;
            case 3: {
                SetMeal s = consumptionAdapter.getItem(position - 1);
                startActivity(SetMealDetailActivity.getIntent(this,
                        String.valueOf(s.mentor.memberId), s.mentor.nickName, s.id, s.title, false));
            }
                break;
        }
    }
}
