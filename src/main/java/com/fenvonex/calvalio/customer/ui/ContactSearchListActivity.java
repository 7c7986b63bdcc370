/*
 * Reuses the contact list activity as a search for nearby people by nickname, with the same
 * history and hot-keyword panels as the business search. onCreate loads stored records, builds the
 * search box and panels, hides the inherited search bar and filter item, and requests hot
 * keywords. A search from the action bar or any keyword row records the keyword. When the keyword
 * is non-empty, it also shows the result panel and lets the parent load the first page through
 * refreshData. Results arrive in onNetFinished, which passes the list task to the parent and
 * handles hot keywords itself.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHistoryAdapter;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHotAdapter;
import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import java.util.HashMap;
import java.util.List;

public class ContactSearchListActivity extends ContactMentorListActivity{
    private static final int ACTIVITY_WISH_DETAIL = 13;
    private static final int ACTVITY_MAP = 12;
    private ImageView imgDel;
    private SearchHistoryAdapter historyAdapter;
    private EditText etKey;
    private ListView historyList;
    private String mKey;
    private SearchHotAdapter hotAdapter;
    private ListView list;
    private SearchHistoryRecords mRecords;
    private View footer;
    private TextView tvAddress;
    private int size = 3;
    /**
     * Holds the three panels indexed 0 to 2; size must match, because setVisiableView loops over
     * it.
     */
    private View[] contentViews = new View[size];
    private static final int View_History = 0;// 历史
    /**
     * Task id of the hot-keyword request; onNetFinished matches results on it.
     */
    private static final int NET_REQ_LIST_HOT_KEYWORD = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem("搜索", R.id.search);
        setEmptyView(2);
        mRecords = SearchHistoryRecords.getInstance();
        mRecords.loadRecord();
        registerTopView();
        registerComponent();
        // Hides the parent's own search bar and filter action so only the title-bar search box
        // drives this screen.
        findViewById(R.id.search_bar).setVisibility(View.GONE);
        getGDActionBar().removeItem(mFilterItem);
        // Requested after registerComponent so hotAdapter exists when the result arrives; the
        // argument is not sent, only the city id.
        refreshHotSearch("");
    }

    @Override
    public int createLayout() {
        return R.layout.vg_contact_search;
    }

    synchronized void refreshHotSearch(String keyword) {
        // Runs through addTask; an exception is printed and gives a null result, which
        // onNetFinished receives under NET_REQ_LIST_HOT_KEYWORD.
        addTask(NET_REQ_LIST_HOT_KEYWORD, mNetworkManager.new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult result) {
                Object obj = null;
                try {
                    HashMap<String, String> where = new HashMap<String, String>();
                    where.put("cityId", mApp.mCity.areaId);
                    obj = RoadApp.getApplication().getWebServiceController("demo").listContents(KeywordElement.class.getSimpleName(), 0, 0,
                            where, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return obj;
            }
        });
    }

    /**
     * The toast for an empty key does not stop the flow. The keyboard is still hidden and
     * onSearchAction still runs, where an empty key queues no request and leaves the panels
     * unchanged.
     */
    void onSearch() {
        mKey = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(mKey)) {
            showToast("请输入关键字");
        } 
        hideInputPanel(etKey);
        onSearchAction(mKey);
    }
    @Override
    public void refreshDataAsync(String keyword, int start, int pageSize) {
        if(!TextUtils.isEmpty(keyword)){
            super.refreshDataAsync(keyword, start, pageSize);
        }
    }
    /**
     * Unlike the business search there is no connectivity check here; other ids return false for
     * the base to handle.
     */
    @Override
    public boolean onEvent(int id) {
        boolean handled = true;
        switch (id) // 绑定的id
        {
            case R.id.search:
                onSearch();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /** 注册标题栏 */
    private void registerTopView() {
        View searchView = getGDActionBar().setTitleView(R.layout.vg_top_search);
        etKey = (EditText) searchView.findViewById(R.id.et_search_key);
        // The watcher is attached before registerComponent runs. It only touches imgDel, which is
        // assigned a few lines below, before any text can be typed.
        etKey.addTextChangedListener(mTextWatcher);
        etKey.setHint("搜索附近的人");
        imgDel = (ImageView) searchView.findViewById(R.id.search_del);
        imgDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etKey.setText("");
            }
        });
    }

    /** 注册界面 */
    private void registerComponent() {
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setText(LocationUtil.getInstance().getAddress());
        ImageView img = (ImageView) findViewById(R.id.img_refresh);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvAddress.setText(LocationUtil.getInstance().getAddress());
            }
        });
        // The literal indices 0 to 2 match View_History and the result index 2 used in
        // onSearchAction.
        contentViews[0] = findViewById(R.id.search_default_layout);
        contentViews[1] = findViewById(R.id.search_match_layout);
        contentViews[2] = findViewById(R.id.search_result_layout);
        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setOnItemClickListener(itemHistoryListener);
        footer = inflate(R.layout.panel_loading_more);
        historyList.addFooterView(footer);
        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        GridView grid = (GridView) findViewById(R.id.grid_search_hot);
        grid.setOnItemClickListener(itemHotListener);
        hotAdapter = new SearchHotAdapter(this);
        grid.setAdapter(hotAdapter);
        list = (ListView) findViewById(R.id.list_search_match);
        list.setOnItemClickListener(itemMatchListener);
        // The match list shares historyAdapter with the history list, so its listener indexes the
        // same adapter.
        list.setAdapter(historyAdapter);
        hotAdapter.addItems(mRecords.hotArr);
        historyAdapter.addItems(mRecords.keywordArr);
        ((TextView) footer.findViewById(R.id.tv_more)).setText("清除记录");
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears stored and shown history together, then hides the footer as there is
                // nothing left to clear.
                mRecords.clearHisRecords();
                historyAdapter.clear();
                footer.setVisibility(View.GONE);
            }
        });
        if (mRecords.keywordArr.size() == 0) {
            footer.setVisibility(View.GONE);
        }

        setVisiableView(View_History);
        // mAdapter is set to a contact adapter, so list rows and onListItemClick deal in Contact
        // items.
        mAdapter = new ContactListAdapter(this,this);
        setListAdapter(mAdapter);
    }

    /**
     * Shows only the panel at index i. This class only ever chooses 0 and 2, so the match panel
     * stays hidden.
     */
    private void setVisiableView(int i) {
        for (int index = 0; index < size; index++) {
            if (i == index) {
                contentViews[index].setVisibility(View.VISIBLE);
            } else {
                contentViews[index].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
        // The row id is cast and used as the adapter index. A verifyStatus of 1 becomes the
        // verified flag passed to the details screen, and this screen stays open.
        Contact item = (Contact) mAdapter.getItem((int) id);
        ContactDetailsActivity.startDetailActivity(ContactSearchListActivity.this,item.memberId, item.nickName, item.verifyStatus == 1,0,"");
    }

    /**
     * Queues page 0 with 10 rows, which refreshDataAsync drops for an empty key; only a non-empty
     * key switches to the result panel. The history adapter is not rebuilt here, and the keyword
     * goes to the records in both cases.
     */
    private void onSearchAction(String keyword) {
        mKey = keyword;
        refreshDataAsync(keyword,0, 10);
        if (!TextUtils.isEmpty(keyword)) {
            setVisiableView(2);
        }
        mRecords.addItem(keyword);
    }

    private AdapterView.OnItemClickListener itemHistoryListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long id) {
            // Setting the text only updates the clear button through the watcher; onSearch then
            // reads the same text back.
            KeywordElement el = (KeywordElement) historyAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onSearch();
        }
    };
    private AdapterView.OnItemClickListener itemHotListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long id) {
            KeywordElement el = (KeywordElement) hotAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onSearch();
        }
    };
    private AdapterView.OnItemClickListener itemMatchListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long id) {
            KeywordElement el = (KeywordElement) historyAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onSearch();
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the clear button reacts to typing. It shows for any text that is non-empty
            // after trimming, such as ' x', and hides otherwise; the panels do not change until a
            // search runs.
            mKey = etKey.getText().toString().trim();
            if (TextUtils.isEmpty(mKey)) {
                imgDel.setVisibility(View.GONE);
            } else {
                imgDel.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public Object refreshData(String keyword, int pageIndex, int pageSize) {
        Object obj = null;
        try {
            // The application is cast to RoadApp to reach its current city.
            RoadApp app = (RoadApp) RoadApp.getApplication();
            HashMap<String, String> where = new HashMap<String, String>();
            where.put("cityId", String.valueOf(app.mCity.areaId));
            where.put("nickName", keyword);
            obj = app.getWebServiceController("demo").listContents("personnearby", pageIndex, pageSize,
                    where, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId,
            ResponseResult result) {
        // The list task goes to the parent unchanged. Only the hot-keyword task is handled
        // here.
        if (taskId == TASK_LIST) {
            super.onNetFinished(taskId, subId, result);
        } else {
            // Non-zero codes are ignored. hotAdapter is checked for null before the grid is
            // refilled, and the list is passed to the records either way.
            if (NET_REQ_LIST_HOT_KEYWORD == taskId && result.code == 0) {
                if (hotAdapter != null) {
                    hotAdapter.clear();
                    hotAdapter.addItems((List<? extends KeywordElement>) result.mContent);
                }
                mRecords.setHotRecords((List<? extends KeywordElement>) result.mContent);
            }
        }
       
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped first. The two known request codes are consumed with no
        // action, and every other code goes to onActivityResultInner. The business search does the
        // reverse and asks onActivityResultInner before anything else.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case ACTVITY_MAP:
                case ACTIVITY_WISH_DETAIL:
                    break;
                default:
                    onActivityResultInner(requestCode, resultCode, data);
                    break;
            }
        }
    }
   
}
