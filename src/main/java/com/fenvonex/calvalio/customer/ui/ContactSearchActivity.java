/*
 * Drives a search screen with three panels: keyword history with hot keywords, matches shown while
 * typing, and a paged result list. onCreate loads the stored search records, builds the action-bar
 * search box and then the panels. Typing filters the shared history adapter and switches between
 * the history and match panels. A search can start from the action bar or from a history, hot or
 * match row; it trims the text, records the keyword and asks the base list activity for the first
 * page, which refreshData fetches with the current location. Results come back through
 * onNetFinished: the list task goes to the base class, and hot keywords refill the grid and the
 * stored records.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHistoryAdapter;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHotAdapter;
import com.fenvonex.calvalio.customer.utils.NetTools;
import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;

public class ContactSearchActivity extends GDListActivity {
    private static final int ACTIVITY_WISH_DETAIL = 13;
    private static final int ACTVITY_MAP = 12;
    private ImageView imgDel;
    private SearchHistoryAdapter historyAdapter;
    private MentorListAdapter mAdapter;
    private EditText etKey;
    private ListView historyList;
    private String mKey;
    private SearchHotAdapter hotAdapter;
    private ListView list;
    private View headerView;
    private SearchHistoryRecords mRecords;
    private View footer;
    private TextView tvAddress;
    /**
     * Number of panels; the contentViews array and the loop in setVisiableView both depend on it
     * matching the three View_ indices below.
     */
    private int size = 3;
    private View[] contentViews = new View[size];
    /**
     * Indices into contentViews: 0 is history and hot keywords, 1 is live matches, 2 is search
     * results.
     */
    private static final int View_History = 0;// 历史
    private static final int View_Match = 1;
    private static final int View_Result = 2;

    /**
     * Task id of the hot-keyword request; onNetFinished tells it apart from TASK_LIST by this
     * value.
     */
    private static final int NET_REQ_LIST_HOT_KEYWORD = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem("搜索", R.id.search);
        // Records are loaded before the panels are built because registerComponent reads hotArr
        // and keywordArr right away.
        mRecords = SearchHistoryRecords.getInstance();
        mRecords.loadRecord();
        // The title view must exist first: registerComponent attaches the text watcher to etKey,
        // and that watcher toggles imgDel.
        registerTopView();
        registerComponent();
    }

    @Override
    public int createLayout() {
        return R.layout.vg_business_search;
    }

    /**
     * Queues a background request for the hot keywords of the current city; the keyword argument
     * is not sent, only cityId. An exception is printed and gives a null result, and the outcome
     * reaches onNetFinished under NET_REQ_LIST_HOT_KEYWORD.
     */
    synchronized void refreshHotSearch(String keyword) {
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
     * The action-bar button and all three row listeners share this entry point. It reads the box
     * rather than a parameter, so callers set etKey first. Whitespace-only input such as '  '
     * trims to empty and only shows a toast; anything else hides the keyboard before searching.
     */
    void onSearch() {
        mKey = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(mKey)) {
            showToast("请输入关键字");
        } else {
            hideInputPanel(etKey);
            onSearchAction(mKey);
        }
    }

    /**
     * Returns true only for the search item, so other ids fall through to the base handling.
     * Without a connection the search is refused with a toast before any request is queued.
     */
    @Override
    public boolean onEvent(int id) {
        boolean handled = true;
        switch (id) // 绑定的id
        {
            case R.id.search:
                if (NetTools.isConnect(this)) {
                    onSearch();
                } else {
                    showToast("请检查网络连接");
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /** 注册标题栏 */
    private void registerTopView() {
        // Replaces the action-bar title with the search box; etKey and imgDel come from that view,
        // not from the activity layout.
        View searchView = getGDActionBar().setTitleView(R.layout.vg_top_search);
        etKey = (EditText) searchView.findViewById(R.id.et_search_key);
        imgDel = (ImageView) searchView.findViewById(R.id.search_del);
        imgDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and returns to
                // the history panel.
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
        contentViews[View_History] = findViewById(R.id.search_default_layout);
        contentViews[View_Match] = findViewById(R.id.search_match_layout);
        contentViews[View_Result] = findViewById(R.id.search_result_layout);
        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setOnItemClickListener(itemHistoryListener);
        // The footer is reused as a clear-history button. Its label is replaced below, and it is
        // hidden while there are no stored keywords.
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
        // The match list shares historyAdapter with the history list. Filtering in the text
        // watcher changes what both show, and itemMatchListener reads from the same adapter.
        list.setAdapter(historyAdapter);
        hotAdapter.addItems(mRecords.hotArr);
        historyAdapter.addItems(mRecords.keywordArr);
        ((TextView) footer.findViewById(R.id.tv_more)).setText("清除记录");
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stored records and the adapter together so the list and storage stay
                // in step, then hides the button since nothing is left to clear.
                mRecords.clearHisRecords();
                historyAdapter.clear();
                footer.setVisibility(View.GONE);
            }
        });
        if (mRecords.keywordArr.size() == 0) {
            footer.setVisibility(View.GONE);
        }

        setVisiableView(View_History);
        // The watcher is attached only after all panels and adapters exist, because
        // afterTextChanged uses historyAdapter and contentViews.
        etKey.addTextChangedListener(mTextWatcher);
        mAdapter = new MentorListAdapter(this);
        setListAdapter(mAdapter);

        // The header is inflated without a parent and added as a selectable row; header rows
        // report a negative id, which onListItemClick skips.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_mentor_list_header, null);
        getListView().getRefreshableView().addHeaderView(headerView, null, true);
    }

    /**
     * Shows only the panel at index i and hides the others. For example, setVisiableView(2) makes
     * the result layout visible and hides history and match. An index outside 0..2 hides all
     * three.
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
        // Header and footer rows added to a ListView report a negative id and carry no Business,
        // so they are ignored.
        if (id < 0) {
            return;
        }
        // The row id, cast to int, is used as the adapter index. The chosen shop opens its
        // business screen and this search screen finishes.
        Business content = (Business) mAdapter.getItem((int) id);
        startActivity(BusinessActivity.getIntent(ContactSearchActivity.this, String.valueOf(content.shopId)));
        finish();
    }

    /**
     * The result panel is shown and a request for page 0 of 10 rows is queued. Then the keyword is
     * stored and the history adapter is rebuilt from keywordArr so the new keyword is listed. The
     * footer is shown because the history is now non-empty.
     */
    private void onSearchAction(String keyword) {
        setVisiableView(View_Result);
        mKey = keyword;
        refreshDataAsync(keyword, 0, 10);
        mRecords.addItem(keyword);
        historyAdapter.clear();
        historyAdapter.addItems(mRecords.keywordArr);
        footer.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener itemHistoryListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long id) {
            // Row ids index historyAdapter. Setting the text fires the watcher, which switches to
            // the match panel, before onSearch reads the same text back and moves to the result
            // panel.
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
            // Every edit refilters the history. An empty trimmed key shows the history panel and
            // hides the clear button; any other key shows the match panel. For example, typing 'a'
            // shows the match panel, and deleting it returns to history.
            mKey = etKey.getText().toString().trim();
            historyAdapter.fliter(mKey);
            if (TextUtils.isEmpty(mKey)) {
                setVisiableView(View_History);
                imgDel.setVisibility(View.GONE);
            } else {
                setVisiableView(View_Match);
                imgDel.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public Object refreshData(String keyword, int pageIndex, int pageSize) {
        long curPageNo = pageIndex;
        if (curPageNo < 0) {
            curPageNo = 0;
        }
        Object obj = null;
        try {
            HashMap<String, String> where = new HashMap<String, String>();
            where.put("searchParam", keyword);
            where.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
            where.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
            obj = mApp.getWebServiceController("demo").listContents("mentorList", curPageNo,
                    pageSize, where, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId,
            ResponseResult result) {
        // The list task is passed to the base class unchanged. Only the hot-keyword task is
        // handled here.
        if (taskId == TASK_LIST) {
            super.onNetFinished(taskId, subId, result);
        } else {
            // A hot-keyword result with a non-zero code is dropped. On success the grid is
            // refilled and the same list is handed to the records, so the grid and the stored hot
            // keywords come from one response.
            if (NET_REQ_LIST_HOT_KEYWORD == taskId && result.code == 0) {
                hotAdapter.clear();
                hotAdapter.addItems((List<? extends KeywordElement>) result.mContent);
                mRecords.setHotRecords((List<? extends KeywordElement>) result.mContent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResultInner gets the first look at every result; only results it does not
        // handle and that were not cancelled reach the switch.
        if (!onActivityResultInner(requestCode, resultCode, data) && resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case ACTVITY_MAP:
                    break;

                case ACTIVITY_WISH_DETAIL:
                    break;
            }
        }
    }

}
