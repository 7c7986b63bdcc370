/*
 * Lists parties for the current city, with a banner header and a city picker in the title. It
 * reads and writes the app-wide mApp.mCity: list and banner requests filter on its areaId, and the
 * city-picker result and the first usable location fix replace it. Each change is followed by
 * reloading the list. Network results arrive in onNetFinished, which routes by task id to the list
 * base class, the detail screen or the banner. Location runs from onResume to onPause and is
 * stopped after each fix.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.config.RegionManager;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.ui.adapter.ImageAdapter;
import com.fenvonex.calvalio.customer.wigdet.BannerView;
import com.bravobex.studio.util.LocationUtil;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;

import java.util.HashMap;
import java.util.List;

public class ProcessAllListActivity extends ProcessListActivity implements BDLocationListener,View.OnClickListener,ViewPager.OnPageChangeListener {
	private static final String TAG = ProcessAllListActivity.class.getSimpleName();
	private final static int ACTVITY_CHOOSE_CITY = 12;
	private static final int NET_REQ_GET_ACTIVITY_DETAIL = 3;
	private static final int NET_REQ_REFRESH_BANNER_LIST = 10;
	private static final int ACTIVITY_SEARCH = 11;
	private static final int ACTIVITY_EDIT = 13;
	TextView mCityTv;
	private BannerView mBannerView;
	private ImageAdapter mImageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置actionbar
		addActionBarItem(R.drawable.title_icon_filtrate, R.id.action_bar_search);
		addActionBarItem(R.drawable.title_icon_publish, R.id.action_bar_add);

		RelativeLayout layout = (RelativeLayout)getGDActionBar().setTitleView(R.layout.title_city);
		mCityTv = (TextView)layout.findViewById(R.id.city_tv);
		mCityTv.setOnClickListener(this);
		setCityName(mApp.mCity.areaName);
		//广告条
		refreshBannerAsync(null, -1, -1);
		mBannerView = new BannerView(this);
		getListView().getRefreshableView().addHeaderView(mBannerView);
		//定位
		LocationUtil.getInstance().startLocation(this, this);
	}

	@Override
	public int createLayout() {
		return R.layout.vg_process_all_list;
	}

	/**
	 * gpsOk records that a location fix has already set the city. It stays true for the rest of
	 * this activity's life, so fixes from later onResume calls do not override a city the user
	 * picked.
	 */
	private boolean gpsOk = false;
	private void setCityName(String name) {
		mCityTv.setText(name +" ");
	}

	void refreshBannerAsync(final String type, final int top, final int newSize) {
		this.addTask(NET_REQ_REFRESH_BANNER_LIST, mNetworkManager.new NetRequireRunner() {
			public Object onNetRequire(ResponseResult result) {
				return refreshBanner(type, top, newSize);
			}
		});
	}
	/**
	 * Banner request for the current city, run inside the network task; any exception is printed
	 * and null is returned.
	 */
	Object refreshBanner(String refType, int top, int newSize) {
		Object result = null;
		RoadApp app = (RoadApp)RoadApp.getApplication();

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", mApp.mCity.areaId);
			result = app.getWebServiceController("demo").listContents(Banner.class.getSimpleName(), 
					top, newSize, params, false, null); 
		} catch(Exception e ) { e.printStackTrace();
		}
		return result;
	}
	@Override
	public Object refreshData(String refType, int top, int newSize) {
		Object result = null;
		RoadApp app = (RoadApp)RoadApp.getApplication();

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", mApp.mCity.areaId);
			result = app.getWebServiceController("demo").listContents(Party.class.getSimpleName(), 
					top, newSize, params, false, null); 
		} catch(Exception e ) { e.printStackTrace();
		}

		return result;
	}
	@Override
	public synchronized void onNetFinished(int taskId, int messageId, ResponseResult resp) {
		if(taskId == TASK_LIST) {
			super.onNetFinished(taskId, messageId, resp);
		}
		else if(taskId == NET_REQ_GET_ACTIVITY_DETAIL){
			if(0 == resp.code) {
				startDetailActivity(this, (Party)resp.mContent);
			} else {
				this.showToast(resp.msg); 
			} 
		}else if(taskId == NET_REQ_REFRESH_BANNER_LIST) {
			if(0 == resp.code) { 
				mBannerView.setImages((List)resp.mContent);
			} 
		}
	}
	
	
	
	/**
	 * Hands the Party over through the Session under "party" rather than intent extras, and starts
	 * the detail screen with request code 10; a null party does nothing.
	 */
	public static synchronized void startDetailActivity(Activity from, Party activity) { 
		if(activity != null) { 
			Session.getSession().put("party", activity); 
			Intent intent = new Intent(from, ProcessDetailsActivity.class); 
			from.startActivityForResult(intent, 10); 
		}
	}
	@Override
	public boolean onEvent(int number) {
		switch(number) {
		case R.id.action_bar_add:
			// Without mUserInfo the login screen opens under request code R.id.action_bar_add;
			// otherwise the edit screen opens under ACTIVITY_EDIT. Ids not listed return false.
			if(mApp.mUserInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivityForResult(intent, R.id.action_bar_add); 
			} else {
				
				Intent intent = new Intent(this, ProcessEditActivity.class);
				this.startActivityForResult(intent, ACTIVITY_EDIT); 
			}
			break;
		case R.id.city_tv:
			startActivityForResult(ChooseCityActivity.class, ACTVITY_CHOOSE_CITY);
			break;
		default:
			return false;
		}
		return true;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results taken by onActivityResultInner, and any cancelled result, stop here; only a city
		// choice or an edit causes reloads.
		if(onActivityResultInner(requestCode, resultCode, data) || resultCode == Activity.RESULT_CANCELED) {

		} else {
			switch(requestCode) {
			case ACTVITY_CHOOSE_CITY:
				setCityName(mApp.mCity.areaName);
				// After a city choice, the title, the first list page (0, 10) and the banners all
				// reload for the new mCity.
				refreshDataAsync(null, 0, 10);
				refreshBannerAsync(null, -1, -1);
				break;
			case ACTIVITY_EDIT:refreshDataAsync(null, 0, 10);break;
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		ModuleConfig config = ModuleConfig.getInstance();
		config.isDebuggable();
		// Converts the located city id to a City through RegionManager's Baidu-code lookup; an
		// unknown code leaves mCity untouched.
		String areaId = LocationUtil.getInstance().getCityId();
		City c = RegionManager.getInstance().getCityByBaiduCode(areaId);
		if(c != null) {
			if(gpsOk == false) {
				mApp.mCity = c;
				refreshDataAsync(null, 0, 10);
				setCityName(mApp.mCity.areaName);
				gpsOk = true;
			}
		}
		// Location is stopped after every callback, whether or not a city matched.
		LocationUtil.getInstance().stopLocation();
	}
	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each return to the screen shows the current city name and reloads the first list page.
		// Location restarts here and is stopped in onPause.
		setCityName(mApp.mCity.areaName);
		refreshDataAsync(null, 0, 10);

		// 重新定位城市信息
		LocationUtil.getInstance().startLocation(this, this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		LocationUtil.getInstance().stopLocation();
	}
}
