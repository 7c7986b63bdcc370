/*
 * Shows one set meal's details and lets the user start buying it. onCreate reads the extras that
 * getIntent packs, init wires the views and the pay button, and getDataAsync queues a
 * "setMealDetail" request. onNetFinished stores the result in setMeal and fills four header views
 * with it. The pay button and the reminder dialog read setMeal, so both do nothing until a
 * successful response arrives. Share results from the SinaWeibo platform come back through the
 * PlatformActionListener callbacks, which only show a toast.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.utils.NetTools;
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.fenvonex.calvalio.customer.wigdet.SetMealDetailBusinessHeader;
import com.fenvonex.calvalio.customer.wigdet.SetMealDetailContentHeader;
import com.fenvonex.calvalio.customer.wigdet.SetMealDetailLogoHeader;
import com.fenvonex.calvalio.customer.wigdet.SetMealDetailRemandHeader;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * ClassName: SetMealDetailActivity
 * Description: 套餐详情页面
 */
public class SetMealDetailActivity extends GDListActivity implements PullRefreshListView.PullRefreshListener, PlatformActionListener {

    /**
     * The same constant is passed to addTask in getDataAsync and matched in onNetFinished, so it
     * ties the detail request to its result.
     */
    private static final int NET_REQ_SET_MEAL_DETAIL = 987;

    /**
     * Page counter that onRefresh resets to 0 and onLoadMore passes on; init turns off both pull
     * gestures for this list.
     */
    private int mPage = 0;
    private String mentorId;

    private String mentorName;

    private String setMealId;

    private String setMealName;

    /**
     * Read from the intent with a default of false, so a caller that omits it gets a hidden pay
     * button.
     */
    private boolean isCanBuy;

    private PullRefreshListView mListView;

    private SetMealAdapter mAdapter;
    private SetMealDetailLogoHeader setMealDetailLogoHeader;
    private SetMealDetailBusinessHeader setMealDetailBusinessHeader;
    private SetMealDetailContentHeader setMealDetailContentHeader;
    private SetMealDetailRemandHeader setMealDetailRemandHeader;
    private TextView purchaseNumber;
    private Button payBtn;

    private LinearLayout backContainer;
    private LinearLayout shareContainer;
    /**
     * Stays null until a detail response with code 0 and non-null content arrives; the pay button
     * and the dialog check it before reading shop or price.
     */
    private SetMeal setMeal;

    /**
     * The extra keys written here must match the keys onCreate reads back; callers build the
     * launch intent through this method.
     */
    public static Intent getIntent(Context context, String mentorId,
                                   String mentorName, String setMealId, String setMealName, boolean isCanBuy) {
        Intent intent = new Intent(context, SetMealDetailActivity.class);
        intent.putExtra("mentorId", mentorId);
        intent.putExtra("mentorName", mentorName);
        intent.putExtra("setMealId", setMealId);
        intent.putExtra("setMealName", setMealName);
        intent.putExtra("isCanBuy", isCanBuy);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GreenDroid action bar is hidden; the layout's back and share containers take its
        // place.
        getGDActionBar().setVisibility(View.GONE);
        mentorId = getIntent().getStringExtra("mentorId");
        mentorName = getIntent().getStringExtra("mentorName");
        setMealId = getIntent().getStringExtra("setMealId");
        setMealName = getIntent().getStringExtra("setMealName");
        isCanBuy = getIntent().getBooleanExtra("isCanBuy", false);

        setEmptyView(3);
        init();

        // Runs after init because onNetFinished uses mListView and the header views that init
        // creates.
        getDataAsync(setMealId);
    }

    @Override
    public int createLayout() {
        return R.layout.activity_set_meal_detail;
    }

    private void init() {
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        shareContainer = (LinearLayout) findViewById(R.id.share_containe);
        // The activity itself is the click listener; onEvent switches on these same two ids.
        backContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);

        mListView = (PullRefreshListView) findViewById(R.id.pull_listview);
        mAdapter = new SetMealAdapter(this);

        mListView.setPullRefreshListener(this);
        mListView.setCanRefresh(false);
        mListView.setCanLoadMore(false);
        // The headers are only built here; onNetFinished attaches them to the list once data
        // exists.
        setMealDetailLogoHeader = new SetMealDetailLogoHeader(this);
        setMealDetailBusinessHeader = new SetMealDetailBusinessHeader(this);
        setMealDetailContentHeader = new SetMealDetailContentHeader(this);
        setMealDetailRemandHeader = new SetMealDetailRemandHeader(this);
        purchaseNumber = (TextView) findViewById(R.id.purchase_number_text);
        payBtn = (Button) findViewById(R.id.pay_btn);

        if (isCanBuy){
            payBtn.setVisibility(View.VISIBLE);
        }else {
            payBtn.setVisibility(View.GONE);
        }
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the details have loaded are ignored.
                if (setMeal == null){
                    return;
                }
                // The purchase continues only when confirmLogin returns true for this button's id.
                if (confirmLogin(view.getId())) {
                    // With a null or empty mentorId the user must pick a person first, so the shop
                    // id, shop name and both prices go to the selection screen; otherwise the
                    // known mentor goes straight to payment.
                    if (TextUtils.isEmpty(mentorId)) {
                        startActivity(SetMealSelectPersonActivity.getIntent(SetMealDetailActivity.this,
                                mentorId, mentorName,String.valueOf(setMeal.shop.shopId),String.valueOf(setMeal.shop.shopsName) , setMealId, setMealName, setMeal.reallyPrice,
                                String.valueOf(setMeal.originalPrice)));

                    } else {
                        startActivity(SetMealPayActivity.getIntent(SetMealDetailActivity.this,
                                mentorId, mentorName, setMealId, setMealName, setMeal.shop.shopsName, setMeal.reallyPrice, 0));
                    }
                }
            }
        });
    }

    /**
     * Queues a runner whose onNetRequire sends the meal id as the only parameter. Any exception is
     * printed and the runner returns null.
     */
    protected synchronized void getDataAsync(String id) {
        addTask(NET_REQ_SET_MEAL_DETAIL,
                mNetworkManager.new NetRequireRunner() {
                    public Object onNetRequire(ResponseResult responseResult) {
                        Object ret = null;
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", id);
                            ret = mApp.getWebServiceController("demo")
                                    .getContent("setMealDetail", -1L, params, false, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ret;
                    }
                }
        );
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId,
                                           ResponseResult responseResult) {
        switch (taskId) {
            case NET_REQ_SET_MEAL_DETAIL:
                // Both pull states are closed on every result, even though pulling is disabled on
                // this list.
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
                try {
                    // Code 0 counts as success; any other code shows the server's message as a
                    // toast.
                    if (responseResult.code == 0) {
                        setMeal = (SetMeal) responseResult.mContent;
                        if (setMeal != null){
                            // The headers are added before setAdapter, which older ListView
                            // versions require. Their order sets the display order: logo,
                            // business, content, then remand.
                            mListView.addHeaderView(setMealDetailLogoHeader);
                            mListView.addHeaderView(setMealDetailBusinessHeader);
                            mListView.addHeaderView(setMealDetailContentHeader);
                            mListView.addHeaderView(setMealDetailRemandHeader);
                            mListView.setAdapter(mAdapter);

                            setMealDetailLogoHeader.setData(setMeal);
                            setMealDetailBusinessHeader.setData(setMeal);
                            setMealDetailContentHeader.setTextData(setMeal.smContents);
                            setMealDetailContentHeader.setImageData(setMeal.smImageContents);
                            setMealDetailRemandHeader.setData(setMeal.tips);
                            // For example, a sellsNumber of 12 gives "已有12人购买过".
                            purchaseNumber.setText("已有" + setMeal.sellsNumber + "人购买过");
                        }
                    } else {
                        showToast(responseResult.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        mPage = 0;
        refreshDataAsync("", mPage, 10);
    }

    @Override
    public Object onLoadMore() {
        refreshDataAsync("", mPage, 10);
        return null;
    }

    @Override
    public void onCannotLoadMore() {
    }

    /**
     * Returns true when the id is handled here; any other id goes to the superclass. Sharing needs
     * a connection; without one only a toast is shown.
     */
    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.id.back_container:
                finish();
                break;
            case R.id.share_containe:
                if (NetTools.isConnect(this)) {
                    showShare();
                } else {
                    showToast("请检查网络是否连接");
                    return true;
                }
                break;
            default:
                return super.onEvent(id);
        }
        return true;
    }

    /**
     * Builds a one-button dialog. Its OK button opens payment for the loaded meal, the same way
     * the pay button does when a mentor is known.
     */
    private void reminderDalog(String content, final int num, final String groupType, final boolean isSet) {
        ReminderDialog reminderDialog = new ReminderDialog(this, content, "确定", "", isSet, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        if (setMeal != null){
                            startActivity(SetMealPayActivity.getIntent(SetMealDetailActivity.this,
                                    mentorId, mentorName, setMealId, setMealName, setMeal.shop.shopsName, setMeal.reallyPrice, 0));
                        }
                        break;
                }
            }
        });
        reminderDialog.show();
    }

    private void showShare() {
    }

    @Override
    public void onCancel(Platform plat, int action) {
    }

    /**
     * Reacts only to the SinaWeibo platform. The toast is posted through runOnUiThread, so it is
     * shown on the UI thread whatever thread delivers this callback.
     */
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        if (SinaWeibo.NAME.equals(plat.getName())) {
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("分享成功");
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Same pattern as onComplete, with a failure toast.
     */
    @Override
    public void onError(Platform plat, int action, Throwable t) {
        if (SinaWeibo.NAME.equals(plat.getName())) {
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("分享失败");
                        }
                    });
                }
            }).start();
        }
    }

}
