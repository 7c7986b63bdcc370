/*
 * Lists the people linked to a shop for a chosen set meal, lets the user pick one, and opens
 * payment for that person. onCreate reads the extras packed by getIntent, init builds the header,
 * the adapter and the price bar, and getPersonAsync fetches one page of contacts. onNetFinished
 * merges each page into the adapter, auto-selects the first row and turns load-more on or off from
 * PageInfo. Item clicks and the pay button share mContact, the current choice.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.ui.adapter.SetMealSelectPersonAdapter;
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.fenvonex.calvalio.customer.wigdet.SetMealSelectPersonHeader;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;

/**
 * ClassName: SetMealSelectPersonActivity
 * Description: 选择让人提供的娱乐服务
 */
public class SetMealSelectPersonActivity extends GDListActivity implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener {

    /**
     * The same constant is passed to addTask and matched in onNetFinished.
     */
    private static final int NET_REQ_PERSON_LIST = 15;

    private PullRefreshListView mListView;
    private SetMealSelectPersonAdapter mAdapter;
    /**
     * Next page to request. It is reset to 0 on refresh and incremented only when a response
     * reports hasNextPage.
     */
    private int mPage = 0;
    private String shopId;
    private String shopName;
    private String setMealId;
    private String setMealName;
    private String mentorId;
    private String mentorName;
    private int reallyPrice;
    private String originalPrice;
    private TextView reallyPriceText;
    private TextView originalPriceText;
    private Button payBtn;

    private SetMealSelectPersonHeader selectPersonHeader;

    /**
     * The selected contact. It is null until a page with items loads, and the pay button refuses
     * to continue while it is null.
     */
    private Contact mContact;

    /**
     * The extra keys here must match those read in onCreate; reallyPrice travels as an int and
     * originalPrice as a string.
     */
    public static Intent getIntent(Context context, String mentorId,
                                   String mentorName, String shopId, String shopName,
                                   String setMealId, String setMealName, int reallyPrice, String originalPrice) {
        Intent intent = new Intent(context, SetMealSelectPersonActivity.class);
        intent.putExtra("mentorId", mentorId);
        intent.putExtra("mentorName", mentorName);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("setMealId", setMealId);
        intent.putExtra("setMealName", setMealName);
        intent.putExtra("reallyPrice", reallyPrice);
        intent.putExtra("originalPrice", originalPrice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mentorId = getIntent().getStringExtra("mentorId");
        mentorName = getIntent().getStringExtra("mentorName");
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        setMealId = getIntent().getStringExtra("setMealId");
        setMealName = getIntent().getStringExtra("setMealName");
        // A missing price extra becomes 0.
        reallyPrice = getIntent().getIntExtra("reallyPrice",0);
        originalPrice = getIntent().getStringExtra("originalPrice");

        setTitle("选择顾问提供服务");

        setEmptyView(3);
        init();

        getPersonAsync(shopId, mPage, 10);
    }

    @Override
    public int createLayout() {
        return R.layout.activity_set_meal_select_person;
    }

    private void init() {
        reallyPriceText = (TextView) findViewById(R.id.set_meal_price);
        originalPriceText = (TextView) findViewById(R.id.set_meal_cost_price);
        payBtn = (Button) findViewById(R.id.pay_btn);

        mListView = (PullRefreshListView) findViewById(R.id.pull_listview);
        mAdapter = new SetMealSelectPersonAdapter(this);

        selectPersonHeader = new SetMealSelectPersonHeader(this);
        // The header goes in before setAdapter, as older ListView versions require.
        mListView.addHeaderView(selectPersonHeader);
        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshListener(this);
        mListView.setCanRefresh(true);
        // Load-more starts off; onNetFinished turns it on only when the server reports a next
        // page.
        mListView.setCanLoadMore(false);

        mListView.setOnItemClickListener(this);

        reallyPriceText.setText(String.valueOf(reallyPrice));
        originalPriceText.setText("¥" + originalPrice);
        // setFlags replaces every paint flag, so anti-aliasing is ORed back in next to the
        // strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);   //中间横线
        originalPriceText.getPaint().setAntiAlias(true);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen contact's memberId and nickName become the mentor for payment, in
                // place of the mentorId extra.
                if (mContact != null) {
                    startActivity(SetMealPayActivity.getIntent(SetMealSelectPersonActivity.this,
                            String.valueOf(mContact.memberId), mContact.nickName, setMealId, setMealName, shopName, reallyPrice, 0));
                } else {
                    showToast("请选择您需要的娱乐顾问");
                }
            }
        });
    }


    /**
     * Sends the shop id, plus currentMemberId only when a user is logged in. Exceptions are
     * printed, and the runner then returns null.
     */
    public void getPersonAsync(final String shopId, final int pageNo, final int pageSize) {

        addTask(NET_REQ_PERSON_LIST, 0,
                mNetworkManager.new NetRequireRunner() {
                    public Object onNetRequire(ResponseResult responseResult) {
                        Object ret = null;
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("shopId", shopId);
                            if (mApp.mUserInfo != null){
                                params.put("currentMemberId",String.valueOf(mApp.mUserInfo.memberId));
                            }
                            ret = mApp.getWebServiceController("demo")
                                    .listContents("setMealSelectPerson", pageNo, pageSize, params, false,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ret;
                    }
                });
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId,
                                           ResponseResult responseResult) {
        switch (taskId) {
            case NET_REQ_PERSON_LIST:
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
                try {
                    if (responseResult.code == 0) {
                        // Old rows are cleared only for page 0. Trace: the first load has mPage 0,
                        // so the list is cleared; hasNextPage then raises mPage to 1; the next
                        // load-more requests page 1, and that response is appended.
                        if (mPage == 0) {
                            mAdapter.getData().clear();
                        }
                        if (responseResult.mAppendInfo != null && (responseResult.mAppendInfo instanceof PageInfo)) {
                            PageInfo pageInfo = (PageInfo) responseResult.mAppendInfo;
                            if (pageInfo.hasNextPage) {
                                mPage++;
                                mListView.setCanLoadMore(true);
                            } else {
                                mListView.setCanLoadMore(false);
                            }
                        }
                        if (responseResult.mContent != null) {
                            mAdapter.getData().addAll((List<Contact>) responseResult.mContent);
                            // Whenever a response adds content and the list is not empty, the
                            // selection jumps back to the first row, even after a load-more.
                            if (mAdapter.getCount() > 0) {
                                mAdapter.setSelectIndex(0);
                                mContact = mAdapter.getItem(0);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(responseResult.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    showToast("加载失败，请下拉刷新重试");
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 0, so onNetFinished clears the list before adding the new
        // rows.
        mPage = 0;
        getPersonAsync(shopId, mPage, 10);
    }

    @Override
    public Object onLoadMore() {
        getPersonAsync(shopId, mPage, 10);
        return null;
    }

    @Override
    public void onCannotLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below 2 are ignored. List position 2 maps to adapter item 0, so the selection
        // index and mContact both use position minus 2.
        if (position >= 2) {
            mAdapter.setSelectIndex(position - 2);
            mAdapter.notifyDataSetChanged();
            mContact = mAdapter.getItem(position - 2);
        }

    }
}
