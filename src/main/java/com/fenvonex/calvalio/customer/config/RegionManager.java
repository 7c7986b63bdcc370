package com.fenvonex.calvalio.customer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrira.base.RoadApp;
import com.evrira.base.data.Content;
import com.fenvonex.calvalio.customer.data.City;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.CollectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the hot cities and the cities where the service is open, as last received from the
 * server. Each new pair of lists is saved, so that loadCitys can bring back the last lists when
 * the server cannot be reached.
 */
public class RegionManager {
	private static final String PREFS_NAME = "calvalio_region";
	private static final String KEY_HOT = "hot_citys";
	private static final String KEY_OPEN = "open_citys";

	private static RegionManager mInstance = null;

	private Context mContext;
	private List<Content> mHotCitys = new ArrayList<Content>();
	private List<Content> mOpenCitys = new ArrayList<Content>();

	private RegionManager(Context context) {
		mContext = context;
	}

	/**
	 * The lists of the running application; a new application (a new process) starts with empty
	 * lists.
	 */
	public static synchronized RegionManager getInstance() {
		Context app = RoadApp.getApplication();
		if (mInstance == null || (app != null && mInstance.mContext != app)) {
			mInstance = new RegionManager(app);
		}
		return mInstance;
	}

	/**
	 * Takes the lists received from the server (a null list counts as empty) and saves them.
	 */
	public synchronized void setCitys(List<Content> hotCitys, List<Content> openCitys) {
		mHotCitys = new ArrayList<Content>();
		if (hotCitys != null) {
			mHotCitys.addAll(hotCitys);
		}
		mOpenCitys = new ArrayList<Content>();
		if (openCitys != null) {
			mOpenCitys.addAll(openCitys);
		}
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().putString(KEY_HOT, toJson(mHotCitys))
					.putString(KEY_OPEN, toJson(mOpenCitys)).commit();
		}
	}

	/**
	 * Brings back the lists saved by the last setCitys; with none saved, the lists are empty.
	 */
	public synchronized void loadCitys() {
		SharedPreferences prefs = prefs();
		if (prefs == null) {
			return;
		}
		mHotCitys = fromJson(prefs.getString(KEY_HOT, null));
		mOpenCitys = fromJson(prefs.getString(KEY_OPEN, null));
	}

	/** The hot cities; never null. */
	public synchronized List<Content> getHotCitys() {
		return mHotCitys;
	}

	/** The cities where the service is open; never null. */
	public synchronized List<Content> getOpenCitys() {
		return mOpenCitys;
	}

	/**
	 * The open city whose Baidu city code is the given one, or null when the code is empty or no
	 * open city has it.
	 */
	public synchronized City getCityByBaiduCode(String baiduCode) {
		if (TextUtils.isEmpty(baiduCode)) {
			return null;
		}
		for (Content content : mOpenCitys) {
			if (content instanceof City) {
				City city = (City) content;
				if (baiduCode.equals(city.baiduId)) {
					return city;
				}
			}
		}
		return null;
	}

	private SharedPreferences prefs() {
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String toJson(List<Content> citys) {
		try {
			return Config.mapper().writeValueAsString(citys);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Content> fromJson(String json) {
		List<Content> result = new ArrayList<Content>();
		if (TextUtils.isEmpty(json)) {
			return result;
		}
		try {
			ObjectMapper mapper = Config.mapper();
			CollectionType type = mapper.getTypeFactory().constructCollectionType(List.class, City.class);
			List<City> citys = mapper.readValue(json, type);
			if (citys != null) {
				result.addAll(citys);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
