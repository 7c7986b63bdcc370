/*
 * Keeps one shared in-memory list of hot cities and mirrors it to DataCache under the key
 * "hotcity". setHotCity replaces the list and writes it out, and loadRecord reads it back. The
 * single instance is created lazily on the first getInstance call.
 */
package com.fenvonex.calvalio.customer.sdcard;

import com.fenvonex.calvalio.customer.cache.DataCache;
import com.fenvonex.calvalio.customer.data.City;
import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.List;

public class HotCityRecords {

    private static HotCityRecords instance;

    public List<Content> cityArr = new ArrayList<Content>();

    private HotCityRecords() {
    }

    public static HotCityRecords getInstance() {
        if (null == instance) {
            instance = new HotCityRecords();
        }
        return instance;
    }

    /**
     * 替换热门城市数据并储存到缓存中
     */
    public void setHotCity(List<Content> mContent) {
        // Copies the elements into the existing list rather than keeping the caller's list, so
        // later changes to mContent do not reach cityArr.
        cityArr.clear();
        for (Content el : mContent) {
            cityArr.add(el);
        }
        saveRecord();
    }

    /**
     * 载入缓存中的热门城市
     */
    public synchronized boolean loadRecord() {

        // Returns true only when the cache yields a list; on null the current list stays in place
        // and the result is false.
        boolean isNotify = false;
        List<Content> citys = DataCache.loadList(City.class, "hotcity");
        if (citys != null) {
            cityArr = citys;
            isNotify = true;
        }
        return isNotify;
    }

    /**
     * 把热门城市储存到缓存中
     */
    public synchronized void saveRecord() {
        DataCache.save(cityArr, "hotcity");
    }

}
