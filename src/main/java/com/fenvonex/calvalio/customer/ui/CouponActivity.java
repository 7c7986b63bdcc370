/*
 * Shows the user's coupons in a list with a rules header and a two-label footer, switching between
 * usable coupons and used or expired ones. onCreate wires the views and calls getWalletToken. The
 * 994 branch of onNetFinished stores the returned token and starts the first list load.
 * refreshData picks the server list by the isCanCoupon mode, and the list branch fills the
 * adapter, advances mPage and relabels the footer. Footer taps in onEvent either switch mode with
 * mPage reset to 0, or request the next page when hasMoreData is set.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class CouponActivity extends GDListActivity implements
        AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {
    private PullRefreshListView mListView;
    /**
     * Next page number to request. 0 means the next list result replaces the rows, and each list
     * result that carries content adds one.
     */
    private int mPage = 0;
    private TextView canStateText;
    private TextView overdueCheckText;
    private LinearLayout couponRulesContainer;
    private View headerView;
    private View footerView;
    /**
     * True lists usable coupons (couponUse) and false lists couponUsed. Every flip of this flag in
     * onEvent also resets mPage to 0.
     */
    private boolean isCanCoupon = true;
    /**
     * Set only from a PageInfo append, so a response without one leaves the previous value in
     * place.
     */
    private boolean hasMoreData;

    /**
     * Builds the explicit intent that opens this screen, with no extras.
     */
    public static Intent getIntence(Context context) {
        Intent intence = new Intent(context, CouponActivity.class);
        return intence;
    }

    @Override
    public int createLayout() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的娱乐劵");
        mListView = (PullRefreshListView) findViewById(R.id.pull_listview);
        mListView.setOnItemClickListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_coupon_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_coupon_footer, null);
        couponRulesContainer = (LinearLayout) headerView.findViewById(R.id.coupon_rules_container);
        couponRulesContainer.setOnClickListener(this);
        canStateText = (TextView) footerView.findViewById(R.id.can_state);
        overdueCheckText = (TextView) footerView.findViewById(R.id.overdue_check);
        canStateText.setOnClickListener(this);
        overdueCheckText.setOnClickListener(this);
        // The footer's two mode labels double as the load-more control, and the header holds the
        // rules link.
        mListView.addFooterView(footerView);
        mListView.addHeaderView(headerView);
        mAdapter = new CouponAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(this);
        // Refresh and load-more are turned off on the list itself, so further pages are requested
        // only through the footer labels.
        mListView.setCanRefresh(false);
        mListView.setCanLoadMore(false);
        // No list request is made here. The first list load is issued from the 994 branch of
        // onNetFinished after the token is stored.
        getWalletToken(1000);
    }

    @Override
    public Object refreshData(String type, int pageNo, int pageSize) {
        try {
            Object data = null;
            Map<String, String> queryParams = new HashMap<String, String>();
            String walletToken = WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
                    mApp.mUserInfo.walletToken);
            queryParams.put("token", walletToken);
            queryParams.put("wallte_key", "wallte_vallue");
            if (isCanCoupon) {
                data = mApp.getWebServiceController("demo").listContents(
                        "couponUse", pageNo, pageSize, queryParams, false,
                        null);
            } else {
                data = mApp.getWebServiceController("demo").listContents(
                        "couponUsed", pageNo, pageSize, queryParams, false,
                        null);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subTaskId,
                                           ResponseResult resp) {
        switch (taskId) {

            case TASK_LIST:
                if (resp.code == 0) {
                    mListView.onRefreshComplete(null);
                    mListView.onLoadMoreComplete();
                    // mPage 0 means a fresh load after a token arrives or after a mode switch, so
                    // old rows are dropped before the new page is added.
                    if (mPage == 0) {
                        // refresh old items.
                        mAdapter.clear();
                    }
                    if (resp.mContent != null) {
                        mAdapter.addItem((List) resp.mContent);
                        // Position 1 is the first coupon row, because the header view occupies
                        // position 0.
                        if (mPage == 0)
                            mListView.setSelection(1);
                        // Counted only when content arrived. For example, a mode switch requests
                        // page 0, this makes mPage 1, and the next "view more" tap requests page
                        // 1.
                        mPage++;
                    }
                    // hasMoreData follows PageInfo.hasNextPage when the append info is a PageInfo.
                    // The list's own load-more stays off in every branch.
                    if (resp.mAppendInfo != null
                            && resp.mAppendInfo instanceof PageInfo) {
                        PageInfo pageInfo = (PageInfo) resp.mAppendInfo;
                        if (pageInfo.hasNextPage) {
                            hasMoreData = true;
                            mListView.setCanLoadMore(false);
                        } else {
                            hasMoreData = false;
                            mListView.setCanLoadMore(false);
                        }
                    } else {
                        mListView.setCanLoadMore(false);
                    }
                    // In usable mode, can_state shows "view more" or "no more" and is highlighted,
                    // while overdue_check offers "view expired coupons". Used mode mirrors this
                    // with the roles swapped and can_state offering "view usable coupons".
                    if (isCanCoupon) {
                        if (hasMoreData) {
                            canStateText.setText("查看更多");
                        } else {
                            canStateText.setText("没有更多了");
                        }
                        overdueCheckText.setText("查看过期券");
                        canStateText.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
                        overdueCheckText.setTextColor(getResources().getColor(R.color.color_grey_text));
                    } else {
                        if (hasMoreData) {
                            overdueCheckText.setText("查看更多");
                        } else {
                            overdueCheckText.setText("没有更多了");
                        }
                        canStateText.setText("查看可用券");
                        overdueCheckText.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
                        canStateText.setTextColor(getResources().getColor(R.color.color_grey_text));
                    }
                } else {
                    // Code 9 goes to the token-error dialog and any other non-zero code only to a
                    // toast; the rows and paging state stay unchanged.
                    if (resp.code == 9) {
                        showTokenErrorDialog(this, resp.msg);
                    } else {
                        showToast(resp.msg);
                    }
                }
                break;
            // Stores the JSON token field on the user info and reloads the current mode at mPage.
            // With no user info, nothing is stored or loaded.
            case 994:
                if (resp.code == 0) {
                    JsonNode content = (JsonNode) resp.mContent;
                    String token = content.path("token").asText();
                    if (mApp.mUserInfo != null) {
                        mApp.mUserInfo.walletToken = token;
                        this.refreshDataAsync("1", mPage, 10);
                    }
                } else {
                    showToast(resp.msg);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public Object onLoadMore() {
        return null;
    }

    @Override
    public void onCannotLoadMore() {

    }

    @Override
    public synchronized boolean onEvent(int resId) {
        switch (resId) {
            case R.id.can_state:
                if (isCanCoupon) {
                    if (hasMoreData) {
                        this.refreshDataAsync("1", mPage, 10);
                    }
                } else {
                    isCanCoupon = true;
                    mPage = 0;
                    this.refreshDataAsync("1", mPage, 10);
                }
                return true;
            case R.id.overdue_check:
                if (isCanCoupon) {
                    isCanCoupon = false;
                    mPage = 0;
                    this.refreshDataAsync("1", mPage, 10);
                } else {
                    if (hasMoreData) {
                        this.refreshDataAsync("1", mPage, 10);
                    }
                }
                return true;
            // Opens the rules page, built from the web_url string resource plus a fixed path, in
            // WebViewNewActivity with the title "usage rules".
            case R.id.coupon_rules_container:
                startActivity(WebViewNewActivity.getIntent(
                        this,
                        getApplicationContext().getResources().getString(R.string.web_url) + "/app/coupon_desc.html",
                        "使用规则", false));
                return true;
            default:
                break;
        }
        return false;
    }
}
