/*
 * Lets the user pick the city the app works in: from a grid of hot cities, from a searchable list
 * of open cities, or from the city found by location. On create it fills the open list from
 * RegionManager's cached cities. It starts locating when Config holds no default city. It asks the
 * web service for both city lists only when that cache is empty. The reply stores the lists in
 * RegionManager, refreshes both adapters and updates the location label. A pick sets mApp.mCity
 * and Config's default city, then closes with RESULT_OK; until a default city exists, the back key
 * does not close the screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.RegionManager;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.fenvonex.calvalio.customer.ui.adapter.ChooseCityAdapter;
import com.fenvonex.calvalio.customer.wigdet.SearchBar;
import com.fenvonex.calvalio.customer.wigdet.SearchBar.onChangeListener;
import com.fenvonex.calvalio.customer.wigdet.Sidebar;
import com.bravobex.studio.util.LocationUtil;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;
import greendroid.app.GDAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.CollectionType;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * Serves as the item-click handler for both city views, the search bar's text listener and the
 * location listener, so the grid, the list and location updates all route through the methods
 * below.
 */
public class ChooseCityActivity extends GDActivity
		implements OnItemClickListener, onChangeListener,BDLocationListener {
	private TextView mViewCurCity;
	private GridView mViewHotCitys;
	private ListView mViewOpenCitys;
	private HotCityAdapter mHotCityAdapter;
	private ChooseCityAdapter mOpenCityAdapter;
	/**
	 * Shared region cache; HotCityAdapter reads hot cities from it on every getCount and getView,
	 * so stored data shows after notifyDataSetChanged without being copied into the adapter.
	 */
	private RegionManager mCitys;
	private final static int NET_REQ_REFRESH_LIST = 1;
	private Sidebar mViewSideBar;
	private LocationUtil locationInfo;
	private SearchBar		mSearchBar;
	/**
	 * Section hidden while the search box holds text, so only the filtered open-city list is
	 * visible.
	 */
	private View mFixedView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.screen_choose_city);
		setTitle("城市选择");
		if (Config.getInstance().defaultCity() == null){
			getGDActionBar().setHomeButtonType(0);
		}
		// Must run before the addItems call below, because registerComponent is what creates
		// mOpenCityAdapter.
		registerComponent();
		mCitys = RegionManager.getInstance();
		mOpenCityAdapter.addItems(mCitys.getOpenCitys());
		if (Config.getInstance().defaultCity() == null)
			startLocation();
		else
			mViewCurCity.setText(Config.getInstance().defaultCity().areaName);
		// Queues a request only when RegionManager has no open cities; with a filled cache no
		// reply arrives, so the label is updated only by the location callbacks.
		refreshDataAsync(null,0, 0);
	}
	private void registerComponent(){
		mSearchBar = (SearchBar) findViewById(R.id.search_bar);
		mSearchBar.seSearchMode(1);
		mSearchBar.setOnChangeListener(this);
		mViewCurCity = (TextView) findViewById(R.id.name);
		mViewCurCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					// With a default city already stored, a tap just closes the screen; otherwise
					// a located city id is applied through onCurCity, and a missing one restarts
					// location.
					if (Config.getInstance().defaultCity() != null) {
						finish();
					}else {
						if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getCityId())) {
							onCurCity();
						} else {
							ChooseCityActivity.this.startLocation();
						}
					}
				
			}
		});
		mViewHotCitys = (GridView) findViewById(R.id.hot_citys);
		mHotCityAdapter = new HotCityAdapter(this);
		mViewHotCitys.setAdapter(mHotCityAdapter);
		mViewHotCitys.setOnItemClickListener(this);
		mViewOpenCitys = (ListView) findViewById(R.id.open_citys);
		mViewOpenCitys.setOnItemClickListener(this);
		mOpenCityAdapter = new ChooseCityAdapter(this);
		mViewOpenCitys.setAdapter(mOpenCityAdapter);
		mFixedView =  findViewById(R.id.fixed);
	}
	/**
	 * Returns true only for ok_label and has no other effect.
	 */
	public synchronized boolean onEvent(int id) {
		boolean result = false;
		switch (id) {
		case R.id.ok_label: {
			result = true;
			break;
		}
		}
		return result;
	}
	/**
	 * Maps the located Baidu city code to an open city; on a match it becomes the app city and the
	 * default city, switching is flagged, and the screen closes with RESULT_OK; with no match a
	 * notice dialog appears and the screen stays open.
	 */
	private void onCurCity() {
		if (locationInfo != null) {
			City openCity = RegionManager.getInstance().getCityByBaiduCode(locationInfo.getCityId());
			if (openCity != null) {
				mApp.mCity = openCity;
				mViewCurCity.setText(openCity.areaName);
				Config.getInstance().setSwitchCity(true);
				Config.getInstance().setDefaultCity(openCity);
				ChooseCityActivity.super.onBackAction(RESULT_OK);
			} else {
				GDAlertDialog dialog = new GDAlertDialog.Builder(this).setTitle("提示")
						.setMessage("您当前所在的城市尚未开通服务，换个城市看看吧").setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                           dialog.dismiss();
	                        }
	                    }).create();
				dialog.show();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		if (arg0 == mViewOpenCitys) {
			City city = (City) mOpenCityAdapter.getItem((int) id);
			mApp.mCity = city;
		} else {
			City city = (City) mHotCityAdapter.getItem((int) id);
			mApp.mCity = city;
		}
		// Storing it as the default lets the back key and the current-city label close this screen
		// later.
		Config.getInstance().setDefaultCity(mApp.mCity);
		onBackAction(RESULT_OK);
	}

	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_REFRESH_LIST: {
			// Only an adapter that onCreate filled empty takes the cities of this reply.
			boolean unfilled = RegionManager.getInstance().getOpenCitys().isEmpty();
			// On code 0 the reply built by refreshData's parser carries hot cities in mAppendInfo
			// and open cities in mContent; on any other code RegionManager's loadCitys supplies
			// the lists instead.
			if (result.code == 0) {
				RegionManager.getInstance().setCitys((List<Content>) result.mAppendInfo, (List<Content>) result.mContent);
			}else{
				RegionManager.getInstance().loadCitys();
			}
			if (unfilled) mOpenCityAdapter.addItems(RegionManager.getInstance().getOpenCitys());
			mOpenCityAdapter.notifyDataSetChanged();
			mHotCityAdapter.notifyDataSetChanged();
			// Runs after the lists are stored, because it matches the located code against
			// RegionManager's cities.
			finishLoaction();
			break;
		}
		default:
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	public class HotCityAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context				mContext = null;
		public HotCityAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			int count = 0;
			try{
				// Any exception here, for example from a null hot list, is swallowed and leaves
				// the count at 0, giving an empty grid.
				count = mCitys.getHotCitys().size();
			}catch(Exception e){
				
			}

			// at most six hot cities are shown
			return count > 6 ? 6 : count;
		}

		@Override
		public Object getItem(int position) {
			return mCitys.getHotCitys().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item id equals position; onItemClick relies on this when it casts the id to an
			// index.
			return position;
		}

		View newView() {
			return inflater.inflate(R.layout.city_textview, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; only its name text is rewritten.
			if (convertView == null) {
				convertView = newView();
			}
			City city = (City) mCitys.getHotCitys().get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.name);
			tv.setText(city.areaName);
			return convertView;
		}
	}

	public void onSearch(CharSequence text) {
		
		
	}

	public void onTextChanged(CharSequence text) {
		// Non-empty text hides the fixed section; emptying the box shows it again, and the filter
		// then receives "".
		if(text.length() > 0){
			mFixedView.setVisibility(View.GONE);

		}else{
			mFixedView.setVisibility(View.VISIBLE);
			
		}
		mOpenCityAdapter.fliter(text.toString());
		
	}

	private void startLocation(){
		// Clearing the shared LocationUtil result first keeps finishLoaction from showing a stale
		// city id; this activity is passed as the listener for the new fix.
		mViewCurCity.setText("正在定位城市...");
		LocationUtil.getInstance().clear();
		LocationUtil.getInstance().startLocation(this,this);
	}
	/**
	 * Saves the LocationUtil singleton in locationInfo for later label taps; an empty city id
	 * shows a retry prompt, a known open city shows its name, and a located but unopened city
	 * leaves the label text unchanged.
	 */
	private void finishLoaction(){
		locationInfo = LocationUtil.getInstance();
		if (locationInfo != null) {
			if (TextUtils.isEmpty(locationInfo.getCityId())) {
				mViewCurCity.setText("定位失败，请点击重新定位");
			}else {
				City openCity = RegionManager.getInstance().getCityByBaiduCode(locationInfo.getCityId());
				if(openCity != null){
					mViewCurCity.setText(openCity.areaName);
				}
			}
		}
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		finishLoaction();
		
	}
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		finishLoaction();
		
	}

	/**
	 * Queues task NET_REQ_REFRESH_LIST only when no open cities are cached; its runner calls
	 * refreshData, and the reply is handled under the same id in onNetFinished.
	 */
	void refreshDataAsync(String type,final int pageNo,final int pageSize) {
		final String type1 = type;
		List<Content> citys = RegionManager.getInstance().getOpenCitys();
		if(citys == null || citys.isEmpty()){
			addTask(NET_REQ_REFRESH_LIST, mNetworkManager.new NetRequireRunner() {
				public Object onNetRequire(ResponseResult task) {
					return refreshData(type1,pageNo,pageSize);
				}
			});

		}
		
	}

	/**
	 * Requests the "hot_city" listing with page arguments 0 and -1 and an empty query map; the
	 * parser splits the root's "hotCity" and "openCity" arrays into two City lists. If the call
	 * throws, null is returned.
	 */
	Object refreshData(String type,int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap querys = new HashMap();
			result = mApp.getWebServiceController("demo").listContents("hot_city", 0, -1, querys, false, new ContentListParser() {
						@Override
						public Object parse(String contentType, final JsonNode root) {
							final ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
							ResponseResult result = new ResponseResult(0, "");
							JsonNode jsonChild = root.path("hotCity");
							TypeFactory typeFactory = mapper.getTypeFactory();
							// Binding to List<City> makes Jackson build each array element as a
							// City.
							CollectionType contentsType = typeFactory.constructCollectionType(List.class, City.class);

							List<Content> items = null;
							try {
								items = mapper.readValue(jsonChild, contentsType);
							} catch (Exception e) {
								e.printStackTrace();
							}
							result.mAppendInfo = items;

							jsonChild = root.path("openCity");
							// Reset so a failed "openCity" parse leaves mContent null instead of
							// repeating the hot list.
							items = null;
							try {
								items = mapper.readValue(jsonChild, contentsType);
							} catch (Exception e) {
								e.printStackTrace();
							}

							result.mContent = items;
							return result;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen only once a default city is stored; otherwise a toast
		// asks for a choice, and false is returned in every case.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			City city = Config.getInstance().defaultCity();
			if(city != null){
				finish();
			}else{
				showToast("请选择城市进入应用");
			}
		}
		return false;
	}
	
}
