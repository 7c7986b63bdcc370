/*
 * Shows a paged, expandable list of offers under a bar of three filters: shop type, distance range
 * and sort order. The filter categories come from the application's map under the keys TYPE, CXFW
 * and CXPX. onCreate labels each filter with its default option and stores the default ids in
 * paramIds, which refreshData sends with the current latitude and longitude to fetch a page of
 * AllActivity groups. Picking an option in the shared popup overwrites one paramIds slot, clears
 * the adapter and reloads. Network results come back through onNetFinished, which appends pages or
 * opens a tapped offer's detail screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Activity;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.FliterDirectory;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.ui.adapter.FliterListAdapter;
import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDExpandableListActivity;
import greendroid.widget.ActionBarItem;

import java.util.HashMap;
import java.util.List;

/**
 * 全部优惠
 *
 */
public class AllRecommendActivity extends GDExpandableListActivity implements View.OnClickListener {

    public static final String TAG = AllRecommendActivity.class.getSimpleName();

    /**
     * Groups per page; the next page number is the loaded group count divided by this value, so 10
     * loaded groups give page 2.
     */
    private static final int PAGE_SIZE = 5;

    AllRecommendAdapter mAdapter;

    private static final int ACTIVITY_DETAIL = 0x0A;

    private static final int ACTIVITY_SEARCH = 0x0B;

    /**
     * Task id for fetching one offer's detail; onNetFinished switches on it alongside
     * NET_REQ_REFRESH_LIST.
     */
    private static final int NET_REQ_GET_ACTIVITY_DETAIL = 3;

    private static final int REQUIRE_CODE_SEARCH = 100;

    /**
     * Anchor view that the filter popup drops down from.
     */
    private View fliterPanel;

    /**
     * 筛选分类列表
     */
    HashMap<String, FliterDirectory> mFliterHash;

    /**
     * Number of filters; it sizes tvFliter, imgArrow and paramIds, whose indexes 0, 1 and 2 mean
     * type, distance and sort.
     */
    private int size = 3;

    private TextView tvFliter[] = new TextView[size];

    private TextView mAddress;

    private ImageView imgArrow[] = new ImageView[size];

    private PopupWindow mPopupFliter;

    private ListView fliterList;

    /**
     * 筛选适配器
     */
    private FliterListAdapter fliterAdapter;

    /**
     * 保存各项筛选参数
     */
    private String[] paramIds = new String[size];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout view;

        // 自定义展示效果
        view = (RelativeLayout)getGDActionBar().setTitleView(R.layout.vg_hot_recommend_title);
        view.findViewById(R.id.hotrecommend).setOnClickListener(this);
        addActionBarItem(ActionBarItem.Type.Search, R.id.action_bar_search);

        new IntentFilter();
        // The filter categories are shared through the application object rather than loaded here;
        // updateFliterLabel reads them at the end of onCreate.
        mFliterHash = mApp.fliterHash;

        // Views must be looked up before updateFliterLabel writes into tvFliter.
        registerComponent();

        mAdapter = new AllRecommendAdapter(this);
        setListAdapter(mAdapter);
        getExpandableListView().setGroupIndicator(null);

        // INIT Loader
        mNetworkManager.setContext(getParent(), this);

        // 重置界面数据
        mAdapter.clear();

        // 更新筛选列表中显示内容
        updateFliterLabel(mFliterHash);

    }

    @Override
    public int createLayout() {
        return R.layout.vg_all_recommend;
    }

    /**
     * Queues refreshData as a background network task under NET_REQ_REFRESH_LIST, and its return
     * value arrives in onNetFinished with that task id. The type argument is passed along, but
     * refreshData does not use it.
     */
    void refreshDataAsync(final String type, final int pageNo, final int pageSize) {
        addTask(NET_REQ_REFRESH_LIST, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult result) {
                Object ret = refreshData(type, pageNo, pageSize);
                return ret;
            }
        });
    }

    Object refreshData(String type, int pageNo, int pageSize) {
        long lcurPageNo = pageNo;
        Object o = null;
        // Negative page numbers are clamped to 0.
        if (lcurPageNo < 0)
            lcurPageNo = 0;
        try {

            HashMap<String, String> params = new HashMap<String, String>();

            // A paramIds slot stays null when updateFliterLabel failed before filling it.
            params.put("shopType", paramIds[0]);
            params.put("rangeType", paramIds[1]);
            params.put("sortType", paramIds[2]);
            params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
            params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));

            // Any exception during the call is printed and the method returns null, which
            // onLoadMore turns into no content.
            o = ((RoadApp)RoadApp.getApplication()).getWebServiceController("demo").listContents(
                    AllActivity.class.getSimpleName(), lcurPageNo, pageSize, params, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
        switch (taskId) {
            case NET_REQ_REFRESH_LIST: {
                // Only code 0 is handled for a list refresh; other codes are ignored.
                if (result.code == 0) {
                    mAdapter.addItem((List)result.mContent);
                    setEmptyView(2);
                    if (result.mAppendInfo instanceof PageInfo) {
                        PageInfo pageInfo = (PageInfo)result.mAppendInfo;
                        // Loading more stops once all the groups of the last page are in.
                        getExpandableListView().setItemCount(pageInfo.totalRecord);
                    }
                }
                break;
            }
            case NET_REQ_GET_ACTIVITY_DETAIL: {
                switch (result.code) {
                    case 0: {
                        // On success the content is the full Activity record, which is handed to
                        // HotRecommendActivity to open its detail screen; any other code shows the
                        // server message.
                        Activity activity = (Activity)result.mContent;
                        HotRecommendActivity.startDetailActivity(this, activity);
                        break;
                    }
                    default:
                        showToast(result.msg);
                }
                break;
            }
        }
    }

    @Override
    public boolean onEvent(int action) {
        boolean result = true;
        switch (action) {
            case R.id.img_refresh:
                mAdapter.clear();
                setEmptyView(3);
                // After clear, the page asked for is the number of groups left divided by
                // PAGE_SIZE, which is page 0 for an empty adapter.
                refreshDataAsync(null, mAdapter.getGroupCount() / PAGE_SIZE, PAGE_SIZE);
                break;
            case R.id.action_bar_search:
                Intent intent = new Intent(this, RecommendSearchActivity.class);
                startActivityForResult(intent, ACTIVITY_SEARCH);
                break;

            case R.id.hotrecommend:
                // Works only when this screen is hosted inside RecommendActivity; with any other
                // parent the cast fails.
                RecommendActivity parentActivity = (RecommendActivity)getParent();
                parentActivity.switchActivity();
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public synchronized boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        // A child the adapter flags as expandable expands its group instead of opening a detail.
        // Any other child is looked up in its group's mRecommends by position, and its mId is
        // fetched as an Activity.
        if (mAdapter.isExpandableChild(groupPosition, childPosition)) {
            mAdapter.setExpandedGroup(groupPosition);
        } else {
            Object obj = mAdapter.getGroup(groupPosition);
            final AllActivity allActivity = (AllActivity)obj;
            obj = allActivity.mRecommends.get(childPosition);
            final AllActivity.activity activity = (AllActivity.activity)obj;

            addTask(NET_REQ_GET_ACTIVITY_DETAIL, mNetworkManager.new NetRequireRunner() {
                @Override
                public Object onNetRequire(ResponseResult result) {
                    Object ret = null;
                    try {
                        ret = ((RoadApp)RoadApp.getApplication()).getWebServiceController("demo")
                                .getContent(Activity.class.getSimpleName(), activity.mId, null, true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
        }

        // Always reports the click as handled.
        return true;
    }

    /**
     * 注册界面组建
     */
    private void registerComponent() {

        fliterPanel = findViewById(R.id.fliter_layout);
        // Indexes 0, 1 and 2 here must match the keys TYPE, CXFW and CXPX used in loadFliterChoose
        // and updateFliterLabel.
        tvFliter[0] = (TextView)findViewById(R.id.tv_type);
        tvFliter[1] = (TextView)findViewById(R.id.tv_distance);
        tvFliter[2] = (TextView)findViewById(R.id.tv_sort);

        View v = findViewById(R.id.fliter_type_layout);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFliterTypeAction();
            }
        });

        v = findViewById(R.id.fliter_distance_layout);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFliterDistanceAction();
            }
        });

        v = findViewById(R.id.fliter_sort_layout);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFliterSortAction();
            }
        });

        mAddress = (TextView)findViewById(R.id.tv_address);
        mAddress.setText(LocationUtil.getInstance().getAddress());
        ImageView img = (ImageView)findViewById(R.id.img_refresh);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefreshAction();
            }
        });

    }

    private void onFliterTypeAction() {
        showFliterTypePopup(0);
    }

    private void onFliterDistanceAction() {

        showFliterTypePopup(1);

    }

    private void onFliterSortAction() {

        showFliterTypePopup(2);

    }

    private void onRefreshAction() {

        mAddress.setText(LocationUtil.getInstance().getAddress());

        mAdapter.clear();
        // 从服务端获取最新列表
        refreshDataAsync(null, mAdapter.getGroupCount() / PAGE_SIZE, PAGE_SIZE);

    }

    /**
     * 显示商铺类型(index=0,筛选距离(index=1),筛选排序（index=2）的popwindow
     */
    private void showFliterTypePopup(int index) {

        // The popup, its arrows, the list and the adapter are built once on first use and reused
        // for all three filters.
        if (mPopupFliter == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.popup_fliter_shop, null);
            mPopupFliter = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Setting a background drawable lets the popup close on outside touches.
            mPopupFliter.setBackgroundDrawable(new BitmapDrawable());
            mPopupFliter.setOutsideTouchable(true);

            // 各小三角箭头影藏尺寸标注
            imgArrow[0] = (ImageView)v.findViewById(R.id.fliter_arrow);
            imgArrow[1] = (ImageView)v.findViewById(R.id.fliter_arrow_2);
            imgArrow[2] = (ImageView)v.findViewById(R.id.fliter_arrow_3);

            fliterList = (ListView)v.findViewById(R.id.list_fliter);
            fliterList.setOnItemClickListener(fliterListener);
            fliterAdapter = new FliterListAdapter(this);
            fliterList.setAdapter(fliterAdapter);

        }

        // Dismissing clears the highlight from every filter label, since -1 matches no index.
        mPopupFliter.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                focusIndex(-1);
            }
        });

        // 暂用listview tag
        fliterList.setTag(index);
        // The tag set just above records which filter the list is showing; fliterListener reads it
        // to know which label and paramIds slot to update.
        loadFliterChoose(index);

        // A popup that is already open is only refilled, not shown again, so switching filters
        // keeps it in place.
        if (!mPopupFliter.isShowing()) {
            mPopupFliter.showAsDropDown(fliterPanel, 0,
                    getResources().getDimensionPixelSize(R.dimen.home_fliter_padding));
        }
    }

    /**
     * 根据筛选类型加载相应筛选的数据
     *
     * @param index
     */
    private void loadFliterChoose(int index) {

        for (int i = 0; i < size; i++) {
            if (index == i) {
                imgArrow[i].setVisibility(View.VISIBLE);
            } else {
                imgArrow[i].setVisibility(View.GONE);
            }
        }

        // When the category's key is missing, the list stays empty.
        fliterAdapter.clear();
        switch (index) {
            case 0:
                if (mFliterHash.containsKey("TYPE")) {
                    fliterAdapter.addItems(mFliterHash.get("TYPE").params);
                }
                break;
            case 1:
                if (mFliterHash.containsKey("CXFW")) {
                    fliterAdapter.addItems(mFliterHash.get("CXFW").params);
                }

                break;
            case 2:
                if (mFliterHash.containsKey("CXPX")) {
                    fliterAdapter.addItems(mFliterHash.get("CXPX").params);
                }
                break;
            default:
                break;
        }
        focusIndex(index);

    }

    /**
     *
     * 高亮当前选项筛选
     *
     * @param index
     */
    private void focusIndex(int index) {
        for (int i = 0; i < size; i++) {
            if (index == i) {
                tvFliter[i].setTextColor(getResources().getColor(R.color.color_screen_font_focus));
                Drawable image = getResources().getDrawable(R.drawable.home_choose_open);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                tvFliter[i].setCompoundDrawables(null, null, image, null);
            } else {
                tvFliter[i].setTextColor(getResources().getColor(R.color.color_screen_font_normal));
                Drawable image = getResources().getDrawable(R.drawable.home_choose_close);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                tvFliter[i].setCompoundDrawables(null, null, image, null);
            }

        }
    }

    /**
     * 筛选列表的选项
     */
    private AdapterView.OnItemClickListener fliterListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // 当前所筛选的下标
            int index = (Integer)parent.getTag();

            if (mPopupFliter.isShowing()) {
                mPopupFliter.dismiss();
            }

            // Uses the clicked row's id as the adapter index.
            FilterOfBusiness p = (FilterOfBusiness)fliterAdapter.getItem((int)id);

            tvFliter[index].setText(p.name + " ");

            // Stores the chosen option's id in this filter's slot, and refreshData sends it as
            // shopType, rangeType or sortType.
            paramIds[index] = String.valueOf(p.id);

            mAdapter.clear();
            refreshDataAsync(null, mAdapter.getGroupCount() / PAGE_SIZE, PAGE_SIZE);

        }

    };

    @Override
    public Object onLoadMore() {
        // Page number comes from groups already loaded, e.g. 15 groups / 5 = page 3. A null result
        // from refreshData yields no content.
        ResponseResult result = (ResponseResult)refreshData(null, mAdapter.getGroupCount() / PAGE_SIZE, PAGE_SIZE);
        return result == null ? null : result.mContent;
    }

    @Override
    public void onLoadMoreComplete(Object result) {

        // Appends the page that onLoadMore returned.
        mAdapter.addItem((List)result);

    }

    private void updateFliterLabel(HashMap<String, FliterDirectory> map) {
        // If a category or its default option is missing, the exception is printed and the later
        // labels and paramIds slots stay unset. The list is still refreshed below with whatever
        // paramIds holds.
        try {
            FliterDirectory d1 = map.get("TYPE");
            FliterDirectory d2 = map.get("CXFW");
            FliterDirectory d3 = map.get("CXPX");

            tvFliter[0].setText(d1.getDefaultItem().name);
            tvFliter[1].setText(d2.getDefaultItem().name);
            tvFliter[2].setText(d3.getDefaultItem().name);

            paramIds[0] = String.valueOf(d1.defaultContent);
            paramIds[1] = String.valueOf(d2.defaultContent);
            paramIds[2] = String.valueOf(d3.defaultContent);

            mAdapter.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEmptyView(3);
        refreshDataAsync(null, mAdapter.getGroupCount() / PAGE_SIZE, PAGE_SIZE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Touches are passed to the parent activity first, and any exception from it,
            // including a missing parent, is swallowed.
            getParent().onTouchEvent(event);
        } catch (Exception e) {
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Key presses go to the parent first in the same way, with exceptions swallowed.
            getParent().onKeyDown(keyCode, event);
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that onActivityResultInner handles stop here.
        if (onActivityResultInner(requestCode, resultCode, data)) {
            return;
        }
        switch (resultCode) {
        }
    }

}
