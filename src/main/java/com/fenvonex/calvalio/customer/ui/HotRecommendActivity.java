/*
 * Shows a paged list of hot recommended activities for the current city, split into tabs by
 * business type. The tabs come from the app's TYPE filter. Selecting one stores its id in paramIds
 * and reloads page 0 through refreshData, which also puts the city's lucky link entries at the
 * front of that first page. Results arrive in onNetFinished, which fills HotRecommendAdapter,
 * sizes the list from the page total plus the lucky count, and starts a one-second timer that
 * redraws rows until pause or destroy. Tapping a row either fetches the activity detail and hands
 * it to RoomDetailActivity through the session, or opens a lucky entry's page in a web view.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.Activity;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.HotActivity;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Session;
import com.evrira.base.data.Content;
import com.viewpagerindicator.TabPageIndicator;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HotRecommendActivity extends GDListActivity implements View.OnClickListener {

    private static final String TAG = HotRecommendActivity.class.getSimpleName();

    /**
     * Request code for the detail screen, passed to startActivityForResult by startDetailActivity.
     */
    private static final int    ACTIVITY_DETAIL = 10;

    private static final int    ACTIVITY_SEARCH = 11;

    private static final int    ACTIVITY_CHOOSE_CITY = 12;

    /**
     * Task id for the detail fetch queued in onListItemClick; onNetFinished uses it to tell that
     * result apart from TASK_LIST.
     */
    private static final int    NET_REQ_GET_ACTIVITY_DETAIL = 3;

    /**
     * Set only when page 0 is loaded. It holds the number of lucky (link) entries inserted and is added
     * to later PageInfo totals to size the list.
     */
    private int mUrlActivtys = 0;

    HotRecommendAdapter mAdapter;

    TextView    mCityTv;

    /**
     * Business-type filter entries from the app; tab position N maps to entry N, and it stays null
     * when the app has no TYPE filter.
     */
    ArrayList<FilterOfBusiness> mFliterOfType;

    /**
     * Redraw timer; it is replaced after each list load and cancelled in onPause and onDestroy, so
     * at most one runs at a time.
     */
    private Timer timer;

    /**
     * Id of the selected business type as a string, sent as the shopType parameter of every list
     * request.
     */
    private String paramIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the search item is handled in onEvent; the add item falls through there and returns
        // false.
        addActionBarItem(ActionBarItem.Type.Add, R.id.action_bar_add);
        addActionBarItem(ActionBarItem.Type.Search, R.id.action_bar_search);

        mCityTv = (TextView) ((RelativeLayout)getGDActionBar().setTitleView(R.layout.title_city)).findViewById(R.id.city_tv);
        mCityTv.setOnClickListener(this);
        setCityName(mApp.mCity.areaName);
        // Without a TYPE filter, mFliterOfType and paramIds stay null and the pager gets zero
        // tabs.
        if(mApp.fliterHash!=null&&mApp.fliterHash.containsKey("TYPE")){
            mFliterOfType=mApp.fliterHash.get("TYPE").params;
            // The first type is the default tab, so the first load requests it.
            paramIds = String.valueOf(mFliterOfType.get(0).id);
        }


        // The adapter reads mFliterOfType in its constructor to build one view per tab, so it must
        // be created after the filter list is set above.
        PagerAdapter pagerAdapter = new IndicatorAdapter();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if(ModuleConfig.getInstance().isDebuggable()){
                    Log.d(TAG, "Scroll onPageScrollStateChanged");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if(ModuleConfig.getInstance().isDebuggable()){
                    Log.d(TAG, "Scroll onPageScrolled");
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change reloads data through setCurrentItem; the scroll callbacks above
                // only log.
                setCurrentItem(position);
            }
        });

        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });

        mAdapter = new HotRecommendAdapter(this);

        setListAdapter(mAdapter);
        // Network callbacks are bound with the parent activity as context, which suggests this
        // screen runs inside a host activity, as getParent is also used elsewhere.
        mNetworkManager.setContext(getParent(),this);
    }

    @Override
    public int createLayout() {
        return R.layout.vg_hot_recommend;
    }

    private void setCityName(String name) {
        mCityTv.setText(name+" ");
    }

    @Override
    public Object onLoadMore() {
        if(ModuleConfig.getInstance().isDebuggable()){
            Log.d(TAG, "List onLoadMore" );
        }
        // The next page index is derived from how many items are loaded, with 10 per page. For
        // example, 20 items requests page 2. The lucky entries added to page 0 are left out of the count.
        final ResponseResult result = (ResponseResult) refreshData(paramIds,(mAdapter.getCount() - mUrlActivtys) / 10, 10);
        // Returns only the content list; a failed request gives null.
        return result == null ? null : result.mContent;
    }

    @Override
    public Object onRefreshList() {
        if(ModuleConfig.getInstance().isDebuggable()){
            Log.d(TAG, "List onRefreshList" );
        }
        final ResponseResult result = (ResponseResult) refreshData(paramIds, 0, 10);
        return result == null ? null : result.mContent;
    }

    @Override
    public Object refreshData(String type,int pageNo, int pageSize) {
        Object result = null;
        RoadApp app = (RoadApp) RoadApp.getApplication();
        try {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("shopType", type);
            result = app.getWebServiceController("demo").listContents(HotActivity.class.getSimpleName(), pageNo, pageSize, params, true, null);
            if (pageNo == 0) {
                mUrlActivtys = 0;
                // The first page is prefixed with the city's lucky entries
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("cityId",mApp.mCity.areaId);
                // Lucky entries are requested with page 1 and the same page size, filtered by the
                // current city's id.
                final ResponseResult luckyResult = (ResponseResult) app.getWebServiceController("demo").listContents("luckys", 1, pageSize, param, true, null);
                ResponseResult respone = (ResponseResult) result;
                List<Content> items = (List<Content>) respone.mContent;
                // Lucky entries come as banners: each becomes an image row that opens its page.
                List<Content> luckys = new ArrayList<Content>();
                for (Object o : (List<?>) luckyResult.mContent) {
                    Banner banner = (Banner) o;
                    HotActivity lucky = new HotActivity();
                    lucky.mImages = banner.lucImg;
                    lucky.mUrl = banner.lucUrl;
                    lucky.mTip = banner.lucName;
                    luckys.add(lucky);
                }
                // Putting the entries at index 0 mutates the main result's list, so the lucky rows
                // lead the first page, e.g. 3 luckys and 10 activities give 13 rows.
                items.addAll(0, luckys);
                mUrlActivtys = luckys.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, final ResponseResult result) {
        if (taskId == TASK_LIST) {
            if(result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo)result.mAppendInfo;
                // A PageInfo index of 1 marks the first page, so the adapter is emptied before the
                // new rows are added; later pages append.
                if(pageInfo.index == 1) {
                    mAdapter.clear();
                }
            }
            if(result.mContent!=null) {
                mAdapter.addItem((List<? extends Content> ) result.mContent);
            }
            setEmptyView(2);
            
            if(result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo)result.mAppendInfo;
                // The lucky rows are not counted in the server total, so they are added, e.g.
                // totalRecord 40 with 3 luckys sizes the list at 43.
                getListView().setItemCount(pageInfo.totalRecord+mUrlActivtys);
            }else {
                getListView().setItemCount(mAdapter.getCount());
            }
            if (timer != null) {
                timer.cancel();
            }
            // Every second the rows are redrawn on the UI thread, so each row's onBind runs again
            // and recomputes its time text from the current date.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HotRecommendActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }, 0, 1000);
        } else if (taskId == NET_REQ_GET_ACTIVITY_DETAIL) {
            if (result.code == 0) {
                // A code of 0 means success; any other code shows the server message instead.
                startDetailActivity(this, (Activity) result.mContent);
            } else {
                showToast(result.msg);
            }
        }
    }

    /**
     * Maps the fetched activity onto a Business and a single main GoodsElement, with quantity 1
     * and a period of today only. It puts them and the activity into the shared Session under the
     * keys room, activity and business, where the detail screen can read them. It then opens
     * RoomDetailActivity with type 2. A null activity does nothing.
     */
    public static synchronized void startDetailActivity(android.app.Activity from, Activity activity) {
        if (activity != null) {
            Business business = new Business();
            business.shopId = (int) activity.mShopId;
            business.name = activity.mShopName;
            business.address = activity.mAddress;
            HashMap<String, String> tmpTypeMap = new HashMap<String, String>();

            GoodsElement goods = new GoodsElement();
            goods.mGoodsId = activity.mServiceID;
            goods.mGoodsName = activity.mTitle;
            goods.mGoodsPrice = activity.mPrice;
            goods.mGoodsNumber = 1;
            goods.mStartTime = activity.mConsumeStart;
            goods.mEndTime = activity.mConsumeEnd;
            goods.mPeriodStartTime = DateUtil.toDateStr(Calendar.getInstance());
            goods.mPeriodEndTime = DateUtil.toDateStr(Calendar.getInstance());
            goods.isMain = true;

            Session.getSession().put("room", goods);
            Session.getSession().put("activity", activity);
            Session.getSession().put("business", business);
            Intent intent = new Intent(from, RoomDetailActivity.class);
            intent.putExtra("type", 2);
            from.startActivityForResult(intent, ACTIVITY_DETAIL);
        }
    }

    @Override
    protected synchronized void onListItemClick(ListView l, View v, int position, long id) {

        // The row id is cast and used as the adapter position to fetch the item.
        final HotActivity item = (HotActivity) mAdapter.getItem((int) id);
        // Rows without a URL are regular activities: their full detail is fetched in the
        // background, and the result is delivered to onNetFinished under
        // NET_REQ_GET_ACTIVITY_DETAIL.
        if(TextUtils.isEmpty(item.mUrl)) {
            this.addTask(NET_REQ_GET_ACTIVITY_DETAIL, mNetworkManager.new NetRequireRunner() {
                @Override
                public Object onNetRequire(final ResponseResult result) {
                    Object ret = null;
                    try {
                        RoadApp app = (RoadApp) RoadApp.getApplication();
                        ret = app.getWebServiceController("demo").getContent(Activity.class.getSimpleName(), item.mId, null, true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
        } else {
            // Lucky rows hold a relative URL, which is appended to the web service base URL and
            // opened with the entry's name as the title.
            WebViewActivity.startActivity(this, item.mTip, mApp.getWebServiceController("demo").getUrl()+item.mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allrecommend:
                // Assumes the host activity is a RecommendActivity; switchActivity is delegated to
                // it.
                final RecommendActivity parentActivity = (RecommendActivity) getParent();
                parentActivity.switchActivity();
                break;
            case R.id.city_tv:
                startActivityForResult(ChooseCityActivity.class, ACTIVITY_CHOOSE_CITY);
                break;
            default:
        }
    }

    @Override
    public boolean onEvent(int item) {
        boolean result = false;
        switch (item) {
            case R.id.action_bar_search:
                final Intent intent = new Intent(this,RecommendSearchActivity.class);
                startActivityForResult(intent, ACTIVITY_SEARCH);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    public void setCurrentItem(int index) {
        // Switching tabs updates paramIds even when no load follows. The two category names
        // matched here empty the list and show empty view 1 without a request. All others show
        // empty view 3 and reload from page 0.
        paramIds = String.valueOf(mFliterOfType.get(index).id);
        if(mFliterOfType.get(index).name.equals("酒吧") || mFliterOfType.get(index).name.equals("KTV夜场")) {
            mAdapter.clear();
            setEmptyView(1);
        } else {
            setEmptyView(3);
            this.refreshDataAsync(paramIds,0, 10);
        }
    }

    /**
     * The pager only supplies tab titles and a count to the TabPageIndicator; each page is a blank
     * placeholder View made once per filter entry and reused.
     */
    class IndicatorAdapter extends PagerAdapter {
        private List<View> mListViews;

        IndicatorAdapter() {
            int count = getCount();
            mListViews = new ArrayList<View>();
            for (int i = 0; i < count; i++) {
                View view = new View(HotRecommendActivity.this);
                mListViews.add(view);
            }
        }

        @Override
        public int getCount() {
            return mFliterOfType == null ? 0 : mFliterOfType.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps positions within the filter list.
            return mFliterOfType.get(position % mFliterOfType.size()).name;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Events go to the host activity first, and any exception, including one from a
            // missing parent, is ignored before normal handling.
            getParent().onTouchEvent(event);
        } catch (Exception e) {

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            getParent().onKeyDown(keyCode, event);
        } catch (Exception e) {

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to onActivityResultInner; nothing further is done here.
        if (onActivityResultInner(requestCode, resultCode, data) || resultCode == RESULT_CANCELED) {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The city may have changed in ChooseCityActivity, so the title is updated and page 0 of
        // the current type is reloaded each time the screen returns.
        setCityName(mApp.mCity.areaName);
        this.refreshDataAsync(paramIds, 0, 10);
    }

}
