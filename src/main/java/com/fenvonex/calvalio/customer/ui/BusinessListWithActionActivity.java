/*
 * Shows a paged list of businesses filtered by three choices (type, distance range, sort order)
 * and by the device's current coordinates. onCreate queues a task that loads the filter directory
 * into mFliterHash; when that task finishes, updateFliterLabel fills the three titles and paramIds
 * with defaults and reloads the list. Until mFliterHash is set, refreshData returns
 * ResponseResult.ResultErrOk without a request. A drop-down popup lists one filter column at a
 * time, and picking an item writes its id into paramIds at the column index stored as the list's
 * tag, then reloads. Location callbacks update the address line and trigger one extra reload the
 * first time the fix maps to a known city.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.config.RegionManager;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.FliterDirectory;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.ui.adapter.FliterListAdapter;
import com.bravobex.studio.util.LocationUtil;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 商家列表
 */
public class BusinessListWithActionActivity extends GDListActivity implements BDLocationListener, AdapterView.OnItemClickListener {
	private static final String TAG = BusinessListWithActionActivity.class.getSimpleName();

	/** 城市选择 */
	private static final int ACTVITY_CHOOSE_CITY = 11;
	/** 地图列表 */
	private static final int ACTVITY_MAP = 12;
	/** 我的心愿单 */
	private static final int ACTVITY_WISH = 10;
	/** 心愿单详情 */
	private static final int ACTIVITY_WISH_DETAIL = 13;

	/** 请求筛选列表 */
	private static final int NET_REQ_LIST_FILTER = 2;
	/** 获取活动详情 */
	private static final int NET_REQ_GET_ACTIVITY_DETAIL = 3;

	private BusinessListAdapter mAdapter;
	private TextView leftLabel;

	/** 筛选栏的容器 */
	private View fliterPanel;

	/** 筛选 分类弹出层 */
	private PopupWindow mPopupFliter;

	/** 筛选项的数量(左中右) */
	private int size = 3;
	/** 筛选的标题栏 */
	private TextView[] tvFliter = new TextView[size];
	/** 筛选向下的箭头 */
	private ImageView[] imgArrow = new ImageView[size];
	/** 筛选列表adapter */
	private FliterListAdapter fliterAdapter;
	/** 筛选列表View */
	private ListView fliterList;

	private TextView tvAddress;

	/** 筛选条件数据（左、中、右） */
	private HashMap<String, FliterDirectory> mFliterHash = null;

	/** 请求接口的参数 */
	private String[] paramIds = new String[size];

	
	/** 百度位置判断 */
	private boolean gpsOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar item is identified by its drawable id, which onEvent matches to open the
		// map screen.
		addActionBarItem(R.drawable.home_right_top_ic);

		registerTopView();
		registerComponent();

		// registerTopView must run before this call because setCityName writes to leftLabel, which
		// it assigns.
		setCityName(mApp.mCity.areaName);

		// 初始化.
		addTask(NET_REQ_LIST_FILTER, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult request) {
				// Runs as a network task; the loaded hash is only acted on when onNetFinished
				// receives NET_REQ_LIST_FILTER. On failure the error is only printed and
				// mFliterHash stays null, so refreshData keeps skipping requests.
				try {
					RoadApp application = (RoadApp) RoadApp.getApplication();
					mFliterHash = application.loadFliterHash();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		});

		// Location is requested with this activity as listener; onReceiveLocation stops it after
		// the first callback.
		LocationUtil.getInstance().startLocation(this, this);
	}

	@Override
	public int createLayout() {
		return R.layout.vg_business_list;
	}

	@Override
	public boolean onEvent(int itemId) {
		boolean handled = false;
		switch (itemId) {
		case R.drawable.home_right_top_ic:
			startActivityForResult(BusinessMapActivity.class, ACTVITY_MAP);
			handled = true;
			break;
		}
		return handled;
	}

	/** 顶部搜索栏 */
	private void registerTopView() {
		// The search field is made non-focusable so a tap opens the separate search screen instead
		// of the keyboard.
		EditText etKey = (EditText) getGDActionBar().setTitleView(R.layout.vg_top_search).findViewById(R.id.et_search_key);
		etKey.setFocusable(false);
		etKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(BusinessListActivity.class);
			}
		});

		leftLabel = (TextView) findViewById(R.id.top_left_label);

	    leftLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(ChooseCityActivity.class, ACTVITY_CHOOSE_CITY);
			}
		});
		
		
	}

	/** 
	 * 注册组件
	 */
	private void registerComponent() {
		fliterPanel = findViewById(R.id.fliter_layout);

		// Indexes 0, 1 and 2 of tvFliter, imgArrow and paramIds all mean type, distance and sort,
		// matching the keys TYPE, CXFW and CXPX used in loadFliterChoose and updateFliterLabel.
		tvFliter[0] = (TextView) findViewById(R.id.tv_type);
		tvFliter[1] = (TextView) findViewById(R.id.tv_distance);
		tvFliter[2] = (TextView) findViewById(R.id.tv_sort);

		View v = findViewById(R.id.fliter_type_layout);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFliterTypePopup(0);
			}
		});

		v = findViewById(R.id.fliter_distance_layout);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFliterTypePopup(1);
			}
		});
		

		v = findViewById(R.id.fliter_sort_layout);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFliterTypePopup(2);
			}
		});

		
		tvAddress = (TextView) findViewById(R.id.tv_address);
		// Shows the last address LocationUtil holds; onReceiveLocation replaces it when a new
		// non-empty address arrives.
		tvAddress.setText(LocationUtil.getInstance().getAddress());

		ImageView img = (ImageView) findViewById(R.id.img_refresh);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refresh icon restarts location; the next fix updates the address text.
				LocationUtil.getInstance().startLocation(BusinessListWithActionActivity.this, BusinessListWithActionActivity.this);
			}
		});

		// 特价包厢
		View layout = findViewById(R.id.special_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSpecialAction();
			}
		});
		//心愿
		layout = findViewById(R.id.wish_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWishAction();
			}
		});
		
		
		// service data
		mAdapter = new BusinessListAdapter(this);
		setListAdapter(mAdapter);

	}

	

	@Override
	public Object onLoadMore() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "List onLoadMore");
		// The page number is derived from rows already loaded, assuming pages of 10: with 20 rows,
		// 20 / 10 = 2 is requested.
		ResponseResult result = (ResponseResult) refreshData(null, mAdapter.getCount() / 10, 10);
		return result == null ? null : result.mContent;
	}

	@Override
	public Object onRefreshList() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "List onRefreshList");
		ResponseResult result = (ResponseResult) refreshData(null, 0, 10);
		return result == null ? null : result.mContent;
	}

	@Override
	public Object refreshData(String searchKey, int curPageNo, int pageSize) {
		Object result = null;
		if (mFliterHash == null) {
			// Without filter data no request is made, so the list cannot load before the filter
			// task has run.
			result =  ResponseResult.ResultErrOk;
		} else {
			// Negative page numbers are clamped to 0 and widened to long for listContents.
			long lcurPageNo = curPageNo < 0 ? 0 : curPageNo;

			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("shopType", paramIds[0]);
				params.put("rangeType", paramIds[1]);
				params.put("sortType", paramIds[2]);
				// Coordinates are read at request time, so each request uses whatever fix
				// LocationUtil last stored.
				params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
				params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
				
				result = RoadApp.getApplication().getWebServiceController("demo").listContents(Business.class.getSimpleName(), lcurPageNo, pageSize,  params, true, null);

			} catch (Exception e) {
				// Errors are only printed and null is returned; onLoadMore and onRefreshList then
				// hand null to the list.
				e.printStackTrace();
				
			}
		}

		return result;
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId == TASK_LIST) {
			if (result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
				PageInfo pageInfo = (PageInfo) result.mAppendInfo;
				// A response for page index 1 clears the adapter first, so a fresh load replaces
				// rows while later pages append.
				if (pageInfo.index == 1) {
					mAdapter.clear();
				}
			}

			if (result.mContent != null) {
				mAdapter.addItem((List) result.mContent);
			}

			setEmptyView(2);

			if (result.mAppendInfo != null && result.mAppendInfo instanceof PageInfo) {
				PageInfo pageInfo = (PageInfo) result.mAppendInfo;
				// The list's item count comes from the server's total when page info is present,
				// otherwise from the rows loaded so far.
				getListView().setItemCount(pageInfo.totalRecord);
			} else {
				getListView().setItemCount(mAdapter.getCount());
			}
		} else if (taskId == NET_REQ_LIST_FILTER) {
			if (result.code == 0) {
				
			}
			// Runs whatever result.code is; updateFliterLabel does nothing while the hash is still
			// null.
			updateFliterLabel(mFliterHash);
		}
	}

	/**
	 * 设置当前城市名字
	 * @param name
	 */
	private void setCityName(String name) {
		// The trailing space separates the city name from the arrow drawn after it.
		leftLabel.setText(name + " ");
		
		Drawable drawable = getResources().getDrawable(R.drawable.title_icon_arrow);
		// setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
		// applied first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftLabel.setCompoundDrawables(null, null, drawable, null);
	}
	
	private void onSpecialAction() {
		startActivity(BusinessSpecialActivity.class);
	}

	private void onWishAction() {
		startActivityForResult(MyWishActivity.class, ACTVITY_WISH);
	}
	
	@Override
	protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
		switch (l.getId()) {
		case android.R.id.list:
			// The row id is used as the adapter position.
			Business content = (Business) mAdapter.getItem((int) id);
			startActivity(BusinessActivity.getIntent(this, String.valueOf(content.shopId)));
			break;

		// 点击分类类型列表时
		case R.id.list_fliter:
			// The tag holds the filter column (0 to 2) that showFliterTypePopup last opened.
			int index = (Integer) v.getTag();

			if (mPopupFliter.isShowing()) {
				mPopupFliter.dismiss();
			}

			FilterOfBusiness el = (FilterOfBusiness) fliterAdapter.getItem((int) id);

			tvFliter[index].setText(el.name + " ");
			paramIds[index] = String.valueOf(el.id);

			refreshDataAsync(null, 0, 10);
			break;
		default:
			break;
		}

	}

	/** 
	 *  点击筛选时 弹出层
	 * @param typeId 张开哪个筛选项 左、中、右
	 */
	private void showFliterTypePopup(int typeId) {
		// The popup and its views are built once on first use and then reused for every column.
		if (mPopupFliter == null) {
			View v = inflate(R.layout.popup_fliter_shop);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the window is focusable.
			mPopupFliter = new PopupWindow(v, -1, -2, true);
			// A PopupWindow only dismisses on outside touches when it has a background drawable,
			// so an empty one is set.
			mPopupFliter.setBackgroundDrawable(new BitmapDrawable());
			mPopupFliter.setOutsideTouchable(true);

			imgArrow[0] = (ImageView) v.findViewById(R.id.fliter_arrow);
			imgArrow[1] = (ImageView) v.findViewById(R.id.fliter_arrow_2);
			imgArrow[2] = (ImageView) v.findViewById(R.id.fliter_arrow_3);
			
			fliterList = (ListView) v.findViewById(R.id.list_fliter);
			// Item clicks in the popup list are handled by onItemClick below.
			fliterList.setOnItemClickListener(this);
			fliterAdapter = new FliterListAdapter(this);
			fliterList.setAdapter(fliterAdapter);
		}

		mPopupFliter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// focusIndex(-1) matches no column, so dismissing resets all three titles to the
				// normal style.
				focusIndex(-1);
			}
		});
		fliterList.setTag(typeId);

		loadFliterChoose(typeId);

		// When the popup is already open, only its list content and arrow change; it is not shown
		// twice.
		if (!mPopupFliter.isShowing()) {
			mPopupFliter.showAsDropDown(fliterPanel, 0, getResources().getDimensionPixelSize(R.dimen.home_fliter_padding));
		}
	}

	/** 加载选中筛选项的条件列表 */
	private void loadFliterChoose(int typeId) {
		// Only the arrow under the chosen column is visible.
		for (int i = 0; i < size; i++) {
			if (typeId == i) {
				imgArrow[i].setVisibility(View.VISIBLE);
			} else {
				imgArrow[i].setVisibility(View.GONE);
			}
		}

		fliterAdapter.clear();
		switch (typeId) {
		case 0: // 分类条件

			try {
				// If the filters have not loaded, mFliterHash is null, the exception is swallowed
				// and the popup list stays empty.
				if (mFliterHash.containsKey("TYPE")) {
					fliterAdapter.addItems(mFliterHash.get("TYPE").params);
				}
			} catch (Exception e) {

			}
			break;
		case 1: // 距离范围
			try {
				if (mFliterHash.containsKey("CXFW")) {
					fliterAdapter.addItems(mFliterHash.get("CXFW").params);
				}
			} catch (Exception e) {

			}
			break;
		case 2: // 排序方式
			try {
				if (mFliterHash.containsKey("CXPX")) {
					fliterAdapter.addItems(mFliterHash.get("CXPX").params);
				}
			} catch (Exception e) {

			}
			break;
		}

		focusIndex(typeId);
	}

	/** 设置筛选标题的选中样式 */
	private void focusIndex(int typeId) {
		
		// A typeId outside 0 to 2, such as -1, gives every title the normal colour and closed
		// icon.
		for (int i = 0; i < size; i++) {
			if (typeId == i) {
				tvFliter[i].setTextColor(getResources().getColor(R.color.color_screen_font_focus));
				
				Drawable drawable = getResources().getDrawable(R.drawable.home_choose_open);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				
				tvFliter[i].setCompoundDrawables(null, null, drawable, null);
			} else {
				tvFliter[i].setTextColor(getResources().getColor(R.color.color_screen_font_normal));
				
				Drawable drawable = getResources().getDrawable(R.drawable.home_choose_close);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				
				tvFliter[i].setCompoundDrawables(null, null, drawable, null);
			}
		}

	}

	/** 更新筛选label标题 */
	private void updateFliterLabel(HashMap<String, FliterDirectory> map) {
		// Expects all three keys present, each with a default item; a null map is skipped.
		if (map != null) {
			FliterDirectory d1 = map.get("TYPE");
			FliterDirectory d2 = map.get("CXFW");
			FliterDirectory d3 = map.get("CXPX");
			
			tvFliter[0].setText(d1.getDefaultItem().name);
			tvFliter[1].setText(d2.getDefaultItem().name);
			tvFliter[2].setText(d3.getDefaultItem().name);
			
			// Each directory's defaultContent becomes the initial request parameter before the
			// list is reloaded.
			paramIds[0] = String.valueOf(d1.defaultContent);
			paramIds[1] = String.valueOf(d2.defaultContent);
			paramIds[2] = String.valueOf(d3.defaultContent);
			
			refreshDataAsync(null, 0, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}

		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case ACTVITY_MAP:
				break;
			case ACTVITY_WISH:
				Log.d("resultCode",String.valueOf(resultCode));
				// Only result code 119 from the wish screen opens the order list.
				if(resultCode==119){
				startActivity(OrderListActivity.class);
				}
				break;
			case ACTVITY_CHOOSE_CITY:
				// 修改城市名;
				setCityName(mApp.mCity.areaName);
				refreshDataAsync(null, 0, 10);
				
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			// Forwards the touch to the hosting parent activity; any exception, including a null
			// parent, is ignored.
			getParent().onTouchEvent(event);

		} catch (Exception e) {
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Key presses are forwarded to the parent the same way, with exceptions ignored.
			getParent().onKeyDown(keyCode, event);
		} catch (Exception e) {
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume refreshes the city title, reloads page 0 and restarts location.
		setCityName(mApp.mCity.areaName);
		refreshDataAsync(null, 0, 10);
		
		LocationUtil.getInstance().startLocation(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates are stopped while the screen is not visible.
		LocationUtil.getInstance().stopLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "onReceiveLocation");
		String address = LocationUtil.getInstance().getAddress();
		String cityCode = LocationUtil.getInstance().getCityId();

		// Only a city that RegionManager recognises triggers the reload, and gpsOk limits it to
		// once per activity instance.
		City c = RegionManager.getInstance().getCityByBaiduCode(cityCode);

		if (c != null && !gpsOk) {
			refreshDataAsync(null, 0, 10);

			// The title is re-read from mApp.mCity, not from the city just looked up.
			setCityName(mApp.mCity.areaName);
			gpsOk = true;
		}

		if (!TextUtils.isEmpty(address)) {
			tvAddress.setText(address);
			// The shown address is also stored in the session under "mAddress".
			Session.getSession().put("mAddress", tvAddress.getText().toString());
		}

		LocationUtil.getInstance().stopLocation();
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag set by showFliterTypePopup tells which column the chosen item belongs to.
		int index = (Integer) parent.getTag();

		if (mPopupFliter.isShowing()) {
			mPopupFliter.dismiss();
		}

		FilterOfBusiness el = (FilterOfBusiness) fliterAdapter.getItem(position);
		tvFliter[index].setText(el.name + " ");
		paramIds[index] = String.valueOf(el.id);

		refreshDataAsync(null, 0, 10);
	}

}
