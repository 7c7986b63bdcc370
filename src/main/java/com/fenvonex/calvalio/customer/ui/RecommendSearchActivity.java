/*
 * Drives a keyword search screen with three panels (history and hot keywords, keyword matches,
 * results), of which only one is shown at a time. Typing updates the shared key and filters the
 * saved-keyword list. Submitting, from the action bar item or a tapped keyword, records the key,
 * clears the result adapter and queues a paged list request. Network work is queued with addTask,
 * and responses return through onNetFinished, which dispatches on the task id to fill results,
 * open a detail screen or replace the hot keywords. Further result pages are fetched synchronously
 * in onLoadMore and appended in onLoadMoreComplete.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Activity;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHistoryAdapter;
import com.fenvonex.calvalio.customer.ui.adapter.SearchHotAdapter;
import com.bravobex.studio.util.LocationUtil;
import com.bravobex.studio.util.StringUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDExpandableListActivity;

import java.util.HashMap;
import java.util.List;

public class RecommendSearchActivity extends GDExpandableListActivity {
    private EditText etKey;
    private ImageView imgDel;

    /**
     * Number of content panels; contentViews is sized from it and setVisiableView loops over it,
     * so the three View_ indices below must stay under it.
     */
    private int size = 3;
    private View[] contentViews = new View[size];
    private TextView tvAddress;
    private static final int View_History = 0;
    private static final int View_Match = 1;
    private static final int View_Result = 2;

    /**
     * Task ids passed to addTask and matched again in onNetFinished to route each response.
     */
    private static final int NET_REQ_GET_ACTIVITY_DETAIL = 3;
    private static final int NET_REQ_HOT_SEARCH = 4;
    private static final int ACTIVITY_DETAIL = 10;

    /**
     * Groups per result page; the next page number is the loaded group count divided by this.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Keyword store: loaded in onCreate, the source of the initial hot and history lists, and
     * appended to on each search.
     */
    private SearchHistoryRecords mRecords;
    private SearchHotAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem("搜索", R.id.search);

        // Records are loaded before registerComponent, which fills the hot and history adapters
        // from them.
        mRecords = SearchHistoryRecords.getInstance();
        mRecords.loadRecord();

        registerTopView();
        registerComponent();

        mAdapter = new AllRecommendAdapter(this);
        setListAdapter(mAdapter);
        getExpandableListView().setGroupIndicator(null);

        // Asks for fresh hot keywords for the current city; on success onNetFinished replaces the
        // ones taken from the records.
        refreshHotSearch(mKey);
    }

    @Override
    public int createLayout() {
        return R.layout.vg_search;
    }

    AllRecommendAdapter mAdapter;

    /**
     * Runs refreshData as a NET_REQ_REFRESH_LIST task; the object it returns is the response
     * handled in onNetFinished.
     */
    void refreshDataAsync(final String type, final int pageNo, final int pageSize) {

        addTask(NET_REQ_REFRESH_LIST, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult resp) {
                return refreshData(type, pageNo, pageSize);
            }
        });
    }

    /**
     * Fetches one page of AllActivity results for the keyword and blocks the calling thread; it
     * runs inside a queued task and directly from onLoadMore.
     */
    Object refreshData(String type, int pageNo, int pageSize) {
        Object o = null;
        long lcurPageNo = pageNo;
        // A negative page number is clamped to page 0.
        if (lcurPageNo < 0)
            lcurPageNo = 0;
        try {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("keyword", type);
            o = RoadApp
                    .getApplication()
                    .getWebServiceController("demo")
                    .listContents(AllActivity.class.getSimpleName(), lcurPageNo,
                            pageSize, args, true, null);
        } catch (Exception e) {
            // Any failure is only printed, so the method returns null instead of throwing.
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Queues a KeywordElement list request filtered by the current city's area id, with page
     * number and page size both 0.
     */
    synchronized void refreshHotSearch(final String type) {
        addTask(NET_REQ_HOT_SEARCH, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult resp) {
                Object o = null;
                try {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("cityid", mApp.mCity.areaId);
                    o = RoadApp
                            .getApplication()
                            .getWebServiceController("demo")
                            .listContents(
                                    KeywordElement.class.getSimpleName(), 0, 0,
                                    args, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return o;
            }
        });
    }

    /**
     * Current keyword, rewritten by onRightAction and on every edit by the text watcher;
     * onLoadMore pages with whatever it holds at that moment.
     */
    private String mKey;

    /**
     * Submits the trimmed text of the search box; blank or whitespace-only input only shows a
     * toast.
     */
    public void onRightAction() {
        mKey = etKey.getText().toString().trim();
        if (StringUtil.isNull(mKey)) {
            showToast("请输入关键字");
        } else {
            hideInputPanel(etKey);
            onSearchAction(mKey);
        }
    }

    @Override
    public boolean onEvent(int id) {
        // The "搜索" action bar item.
        if (id == R.id.search) {
            onRightAction();
            return true;
        }
        return super.onEvent(id);
    }

    /**
     * Puts the search box into the action bar title; the watcher reacts to each change, and the
     * delete icon empties the box, which brings back the history panel.
     */
    private void registerTopView() {
        View searchView = getGDActionBar().setTitleView(R.layout.vg_top_search);

        etKey = (EditText) searchView.findViewById(R.id.et_search_key);
        etKey.addTextChangedListener(mTextWatcher);

        imgDel = (ImageView) searchView.findViewById(R.id.search_del);
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etKey.setText("");
            }
        });
    }

    /**
     * Binds the location line, the three panels and their lists; the history list and the match
     * list share one adapter, so filtering it in the text watcher changes what the match panel
     * shows.
     */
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

        ListView list = (ListView) findViewById(R.id.list_history);
        list.setOnItemClickListener(itemHistoryListener);
        historyAdapter = new SearchHistoryAdapter(this);
        list.setAdapter(historyAdapter);

        GridView grid = (GridView) findViewById(R.id.grid_search_hot);
        grid.setOnItemClickListener(itemHotListener);
        hotAdapter = new SearchHotAdapter(this);
        grid.setAdapter(hotAdapter);

        ListView matchList = (ListView) findViewById(R.id.list_search_match);
        matchList.setOnItemClickListener(itemMatchListener);
        matchList.setAdapter(historyAdapter);

        hotAdapter.addItems(mRecords.hotArr);
        historyAdapter.addItems(mRecords.keywordArr);

        setVisiableView(View_History);
    }

    /**
     * Shows only the panel at pos and hides the rest; a pos outside 0 to size-1 hides all three.
     */
    private void setVisiableView(int pos) {
        for (int i = 0; i < size; i++) {
            if (pos == i) {
                contentViews[i].setVisibility(View.VISIBLE);
            } else {
                contentViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * A child the adapter marks as expandable expands its group; any other child queues a detail
     * request for that recommendation's id, and onNetFinished opens the detail screen from the
     * result. The click is always consumed.
     */
    @Override
    public synchronized boolean onChildClick(ExpandableListView parent,
                                             View v, final int groupPosition, final int childPosition, long id) {
        if (mAdapter.isExpandableChild(groupPosition, childPosition)) {
            mAdapter.setExpandedGroup(groupPosition);
        } else {
            AllActivity allActivity = (AllActivity) mAdapter
                    .getGroup(groupPosition);
            final AllActivity.activity recommend = allActivity.mRecommends
                    .get(childPosition);
            addTask(NET_REQ_GET_ACTIVITY_DETAIL, mNetworkManager.new NetRequireRunner() {
                @Override
                public Object onNetRequire(ResponseResult resp) {
                    Object o = null;
                    try {
                        o = RoadApp.getApplication()
                                .getWebServiceController("demo")
                                .getContent(Activity.class.getSimpleName(),
                                        recommend.mId, null, true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return o;
                }
            });
        }
        return true;
    }

    /**
     * Switches to results, empties the result adapter and requests the page computed from the
     * group count after that clear, then saves the keyword and reloads the history adapter from
     * the updated records.
     */
    private void onSearchAction(String mKey) {
        setVisiableView(View_Result);
        mAdapter.clear();
        setEmptyView(3);
        refreshDataAsync(mKey, mAdapter.getGroupCount() / PAGE_SIZE,
                PAGE_SIZE);
        mRecords.addItem(mKey);
        historyAdapter.clear();
        historyAdapter.addItems(mRecords.keywordArr);
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId,
                                           ResponseResult appendRsp) {
        super.onNetFinished(taskId, subId, appendRsp);

        // List results are appended, and a PageInfo carried in the response sets the list's total
        // item count.
        if (taskId == NET_REQ_REFRESH_LIST) {
            mAdapter.addItem((List) appendRsp.mContent);
            setEmptyView(2);
            if (appendRsp.mAppendInfo instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo) appendRsp.mAppendInfo;
                // Loading more stops once all the groups of the last page are in.
                getExpandableListView().setItemCount(pageInfo.totalRecord);
            }
        } else if (taskId == NET_REQ_GET_ACTIVITY_DETAIL) {
            // A code of 0 counts as success; any other code shows the server message instead.
            if (appendRsp.code == 0) {
                HotRecommendActivity.startDetailActivity(this, (Activity) appendRsp.mContent);
            } else {
                showToast(appendRsp.msg);
            }
        } else if (taskId == NET_REQ_HOT_SEARCH) {
            // Hot keywords are replaced only on success; otherwise the ones loaded from the
            // records stay.
            if (appendRsp.code == 0) {
                hotAdapter.clear();
                hotAdapter.addItems((List) appendRsp.mContent);
            }
        }
    }

    /**
     * Fetches the next page synchronously: with 7 groups loaded, 7 / 5 = 1, so page 1 is
     * requested; with 10 groups, page 2. A failed fetch yields null, which onLoadMoreComplete
     * ignores.
     */
    @Override
    public Object onLoadMore() {
        ResponseResult rsp = (ResponseResult) refreshData(mKey, mAdapter.getGroupCount()
                / PAGE_SIZE, PAGE_SIZE);
        return rsp == null ? null : rsp.mContent;
    }

    @Override
    public void onLoadMoreComplete(Object result) {
        if (result != null)
            mAdapter.addItem((List) result);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        // Each edit refreshes the key and the history filter; an empty key returns to the history
        // panel and hides the delete icon, otherwise the match panel and the icon are shown.
        @Override
        public void afterTextChanged(Editable s) {
            mKey = etKey.getText().toString().trim();
            historyAdapter.fliter(mKey);
            if (StringUtil.isNull(mKey)) {
                setVisiableView(View_History);
                imgDel.setVisibility(View.GONE);
            } else {
                setVisiableView(View_Match);
                imgDel.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The keyword is written into the box first because onRightAction reads the box; that setText
     * fires the watcher, which shows the match panel before onRightAction switches to results.
     */
    private AdapterView.OnItemClickListener itemHistoryListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            KeywordElement el = (KeywordElement) historyAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onRightAction();
        }
    };

    /**
     * Same flow as itemHistoryListener, but the keyword is looked up in the hot adapter.
     */
    private AdapterView.OnItemClickListener itemHotListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            KeywordElement el = (KeywordElement) hotAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onRightAction();
        }
    };

    /**
     * Match-panel taps resolve against the shared history adapter, the one the text watcher
     * filters.
     */
    private AdapterView.OnItemClickListener itemMatchListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            KeywordElement el = (KeywordElement) historyAdapter.getItem((int) id);
            etKey.setText(el.mKeyName);
            onRightAction();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case ACTIVITY_DETAIL: {
                onBackAction(resultCode);
            }
            break;
            default:
                break;
        }
    }
}
