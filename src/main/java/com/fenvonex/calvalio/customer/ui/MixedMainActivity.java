/*
 * Shows the main page as an expandable list of typed sections, with a banner header and a tail
 * view, and routes taps to the list or detail screen for each section type. Data arrives through
 * two async tasks: one loads sections sent with the current location, the other loads banners
 * keyed by the chosen city. Both come back through onNetFinished, which fills the adapter or the
 * banner. onResume builds a fresh adapter and resets pageNo before each reload. Pull-to-refresh
 * and load-more call refreshData directly and feed their results into the same onNetFinished path.
 * Successful section lists are saved to DataCache and read back when a load fails while the list
 * is empty.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.cache.DataCache;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Merchandise;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Section;
import com.fenvonex.calvalio.customer.wigdet.BannerView;
import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDExpandableListActivity;
import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MixedMainActivity extends GDExpandableListActivity  implements View.OnClickListener, AdapterView.OnItemClickListener{
    public static final String TAG = MixedMainActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int ACTVITY_CHOOSE_CITY = 12;
    private static final int ACTIVITY_SEARCH = 11;
    private static final int ACTIVITY_DETAIL   = 10;
    private static final int ACTIVITY_EDIT     = 13;
   
    /**
     * Task ids passed to addTask and matched in onNetFinished. They are separate from the request
     * codes above, so equal values do not clash.
     */
    private static final int NET_REQ_REFRESH_BANNER_LIST = 10;
    private static final int NET_REQ_GET_ACTIVITY_DETAIL = 3;

   
    MixedMainAdapter     mAdapter;
	private BannerView mBannerView;

	private View mTailView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
			setTitle("动态");
		} catch (Exception e) {
			setTitle("动态");
		}
        
        mBannerView = new BannerView(this);
		// Header and footer are added once here, before onResume sets an adapter, and stay on the
		// list across resumes.
		getExpandableListView().addHeaderView(mBannerView);
		mTailView=inflate(R.layout.vg_mainpage_tail);
		getExpandableListView().addFooterView(mTailView);
        
        refreshBannerAsync(null, -1, -1);
    }
    @Override
    protected void onResume() {
        super.onResume();

      
        refreshBannerAsync(null, -1, -1);
        // A new adapter on every resume drops the groups shown before. pageNo goes back to 0, so
        // load-more starts again from page 1.
        mAdapter = new MixedMainAdapter(this);
        pageNo = 0;
        setListAdapter(mAdapter);
        getExpandableListView().setGroupIndicator(null);
        mNetworkManager.setContext(getParent(), this);
        refreshDataAsync(null, 0, 10);
        
    }

	@Override
    public int createLayout() {
        return R.layout.vg_mixed_main;
    }
	
	
    /**
     * Queues the section load under NET_REQ_REFRESH_LIST; the value refreshData returns is handled
     * in onNetFinished under that task id.
     */
    void refreshDataAsync(final String type, final int pageNo, final int pageSize) {
		// Fails at once with a NullPointerException if mNetworkManager is not set, rather than
		// later inside the runner.
		Objects.requireNonNull(mNetworkManager);
		addTask(NET_REQ_REFRESH_LIST, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult request) {
				return refreshData(type, pageNo, pageSize);
			}
		});
	}
	
    /**
     * Same pattern as refreshDataAsync, but under NET_REQ_REFRESH_BANNER_LIST; every caller shown
     * passes -1 for page and size.
     */
    void refreshBannerAsync(final String type, final int pageNo, final int pageSize) {
		Objects.requireNonNull(mNetworkManager);
		addTask(NET_REQ_REFRESH_BANNER_LIST, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult request) {
				return refreshBanner(type, pageNo, pageSize);
			}
		});
	}

	/**
	 * Asks the "demo" web service controller for one page of Section contents, sending the current
	 * latitude and longitude. A negative pageNo is clamped to 0. Any exception is printed and the
	 * method returns null, which onNetFinished treats as a failed load.
	 */
	Object refreshData(String type, int pageNo, int pageSize) {
		
		Object result = null;
		if (pageNo < 0) pageNo = 0;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("latitude",  String.valueOf(LocationUtil.getInstance().getLatitude()));
			params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
			result = mApp.getWebServiceController("demo").listContents(Section.class.getSimpleName(), pageNo, pageSize, params, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	Object refreshBanner(String type, int pageNo, int pageSize) {
		
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Banners are filtered by the area id of the city currently held in mApp.mCity; errors
			// give a null result.
			params.put("cityId", mApp.mCity.areaId);
			result = mApp.getWebServiceController("demo").listContents(Banner.class.getSimpleName(), pageNo, pageSize, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    

	@Override
	public synchronized void onNetFinished(int taskId, int subTaskId, ResponseResult result) {
		// Section results: success caches the list under "main_mix_page", appends it and sets the
		// tail tip. A null result or non-zero code falls back to the cache only when nothing is
		// shown yet.
		if (taskId == NET_REQ_REFRESH_LIST) {
			if (result != null && result.code == 0) {
				DataCache.save(result.mContent, "main_mix_page");
				mAdapter.addItem((List) result.mContent);
				setEmptyView(2);
				//判断是否是娱乐资讯
				Section section;
				try {
					// The tail tip depends on the last group. With an empty adapter, getGroup(-1)
					// throws, and a null type throws too; both land in the catch and show the tip.
					// Example: groups [contact, entertainment] hide the tip, while [contact, shop]
					// show it.
					section = (Section) mAdapter.getGroup(mAdapter.getGroupCount()-1);
					if(section.type.equals("entertainment")){
						mTailView.findViewById(R.id.tip).setVisibility(View.GONE);
					}else{
						mTailView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					mTailView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
				}
				
				if (result.mAppendInfo instanceof PageInfo) {
					PageInfo info = (PageInfo) result.mAppendInfo;
				}
			} else {
				// The cache stands in only for an empty list, so a failure does not append the
				// cached sections to shown ones.
				if (mAdapter.getGroupCount() == 0) {
					mAdapter.addItem(DataCache.loadList(Section.class, "main_mix_page"));
				}
			}
			
		} else if (taskId == NET_REQ_REFRESH_BANNER_LIST) {
			// Code 0 sets the banner images; any other code clears the banner with null.
			if (result.code == 0) {
				mBannerView.setImages((List) result.mContent);
			} else {
				mBannerView.setImages(null);
			}
		} else if (taskId == NET_REQ_GET_ACTIVITY_DETAIL) {
			// For the detail task only a failure is acted on, by showing the server message.
			if (result.code != 0) {
				showToast(result.msg);
			}
		}
		
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// MixedMainAdapter tags each grid row with its Section, so the tapped grid tells which
		// section it belongs to; position is the cell inside that grid.
		Section section = (Section) adapterView.getTag();
		gotoDetail(section ,position);
	}

	
	@Override
	public synchronized boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Head and tail rows are children too. The tail always opens the full section list, and
		// the head does so only when showHeadMore is 1. Any other child opens the detail for its
		// item. Returning true stops default handling.
		Section section = (Section) mAdapter.getGroup(groupPosition);
		if (section.isTail(childPosition)) {
			gotoSection(section);
		}  else if (section.isHead(childPosition)) {
			if (section.showHeadMore==1) {
				gotoSection(section);
			}
		} else {
			gotoDetail(section, childPosition);
		}
		
		return true;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		// Every group click opens the section list and returns true, which consumes the click, so
		// the list does not collapse the group the adapter keeps expanded.
		Section section = (Section) mAdapter.getGroup(groupPosition);
	    gotoSection(section);
		return true;
	}
	
	private void gotoSection(Section section) {
		// Types are compared ignoring case; "dynamic" and unknown types open nothing.
		if (section.type.equalsIgnoreCase("contact")) {
			GDListActivity.startListActivity(this, ContactMentorListActivity.class, 6);
		} else if (section.type.equalsIgnoreCase("mentor")) {
			GDListActivity.startListActivity(this, ContactMentorListActivity.class, 2);
		
		} else if (section.type.equalsIgnoreCase("shop")) {
			this.startActivity(BusinessListActivity.class);
			
		} else if (section.type.equalsIgnoreCase("goods")) {
			this.startActivity(MerchandiseListActivity.class);
			
		} else if (section.type.equalsIgnoreCase("party")) {
			this.startActivity(ProcessAllListActivity.class);
			
		} else if (section.type.equalsIgnoreCase("dynamic")) {
			
		} else if (section.type.equalsIgnoreCase("entertainment")) {
			GDListActivity.startListActivity(this, MixedListActivity.class);
			
		}
	}
	
	private void gotoDetail(Section section, int childPosition) {
		if (section.type.equalsIgnoreCase("contact")) {
			// Each branch casts the child item to the class its section type holds, so an item of
			// another class fails the cast. Contacts and mentors both open ContactDetailsActivity
			// and differ only in the boolean passed.
			Contact contact = (Contact) section.getItem(childPosition);
			ContactDetailsActivity.startDetailActivity(this, contact.memberId, contact.nickName, false, 0, "");
		} else if (section.type.equalsIgnoreCase("mentor")) {
			Contact contact = (Contact) section.getItem(childPosition);
			ContactDetailsActivity.startDetailActivity(this, contact.memberId, contact.nickName, true, 0, "");
		} else if (section.type.equalsIgnoreCase("shop")) {
			Business business = (Business) section.getItem(childPosition);
			startActivity(BusinessActivity.getIntent(this, String.valueOf(business.shopId)));
			
		} else if (section.type.equalsIgnoreCase("goods")) {
			Merchandise content = (Merchandise) section.getItem(childPosition);
			MerchandiseDetailActivity.startDetailActivity(this, content);
			
		} else if (section.type.equalsIgnoreCase("party")) {
			Party party = (Party) section.getItem(childPosition);
			ProcessDetailsActivity.startDetailActivity(this, party);
			
		} else if (section.type.equalsIgnoreCase("dynamic")) {
			
		} else if (section.type.equalsIgnoreCase("entertainment")) {
			// Entertainment sections mix kinds, so the item's class decides; only Party items open
			// a detail screen.
			Object obj = section.getItem(childPosition);
			if (obj instanceof Party) {
				String activityId = ((Party)obj).partyId;
				ProcessDetailsActivity.startDetailActivity(this, activityId);
				
			} else if (obj instanceof Dynamic) {
				
			}
		}

	}
	
	@Override
	public boolean onEvent(int id) {
		// Returns true for the ids handled here and false otherwise.
		switch(id) {
		case R.id.city_tv: {
			startActivityForResult(ChooseCityActivity.class, ACTVITY_CHOOSE_CITY);
			break;
		}
		
		case R.id.action_bar_add: {	
			// Without a logged-in user, the add action opens LoginActivity, using
			// R.id.action_bar_add as the request code.
			if (mApp.mUserInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, R.id.action_bar_add);
				
			} else {
				
				Intent intent = new Intent(this, ProcessEditActivity.class);
				startActivityForResult(intent, ACTIVITY_EDIT);
				
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// onActivityResultInner gets the first chance, and a result it consumes goes no further;
		// cancelled results are ignored after that.
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}
		if (resultCode == RESULT_CANCELED) return;
		
		switch(requestCode) {
		case ACTVITY_CHOOSE_CITY: {
			// After a city choice, the label updates and both sections and banners are reloaded
			// for the new city.
			setCityName(mApp.mCity.areaName);
			
			refreshDataAsync(null, 0, 10);
			refreshBannerAsync(null, -1, -1);
			break;
		}
		case ACTIVITY_EDIT: {
			break;
		}
		
		}
	}
	
	
	private TextView mCityTv;
	
	
	private void setCityName(String text) {
		// The label is updated only when mCityTv is set, with a trailing space appended.
		if (mCityTv != null) mCityTv.setText(text + " ");
	}
	
    

    
    /**
     * Page counter shared by load-more and refresh; onResume and onRefreshList reset it to 0.
     */
    int pageNo = 0;
	@Override
	public Object onLoadMore() {
		// Pre-increment: the first load-more after a reset asks for page 1, the next for page 2.
		return refreshData("", ++pageNo, 10);
	}
	@Override
	public Object onRefreshList() {
		pageNo = 0;
		return refreshData("", 0, 10);
	}
	@Override
	public void onLoadMoreComplete(Object result) {
		// Routed through the same path as the async load, so the new page is appended or merged
		// into the adapter.
		onNetFinished(NET_REQ_REFRESH_LIST, 0, (ResponseResult)result);
	}
	@Override
	public void onRefreshListComplete(Object result) {
		// Cleared on success so a pull-to-refresh replaces the groups instead of appending to them.
		if (result != null && ((ResponseResult) result).code == 0) mAdapter.clear();
		onNetFinished(NET_REQ_REFRESH_LIST, 0, (ResponseResult)result);
	}
}
