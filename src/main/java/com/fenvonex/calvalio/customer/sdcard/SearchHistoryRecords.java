/*
 * Keeps recent search keywords (newest first, at most SIZE) and a list of hot keywords in one
 * process-wide instance. Both lists are stored together as JSON in keyword.dat under the cache
 * data path. Each change rewrites the whole file through saveRecord and buildJsonBody. loadRecord
 * empties both lists before SDCardStoreManager refills them through parserJsonBody.
 */
package com.fenvonex.calvalio.customer.sdcard;

import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.bravobex.studio.record.JsonParser;
import com.bravobex.studio.record.SDCardStoreManager;
import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class SearchHistoryRecords
		extends JsonParser
{
	public static final int SIZE = 20;
	
	private static SearchHistoryRecords instance;
	
	public List<Content> keywordArr = new ArrayList<Content>();
	
	public List<Content> hotArr = new ArrayList<Content>();
	
	public static SearchHistoryRecords getInstance()
	{
		if (instance == null)
			instance = new SearchHistoryRecords();
		return instance;
	}
	
	private SearchHistoryRecords()
	{
		
	}
	
	public void addItem(String keyword)
	{
		// A keyword already in the list, compared case-insensitively, is moved to the front
		// instead of being added twice. A new keyword goes in at index 0 with id 0.
		if (!checkIn(keyword))
			keywordArr.add(0, new KeywordElement(0L, keyword));
		int size = keywordArr.size();
		// Trims from the tail so only the SIZE newest entries remain. For example, with 21 entries
		// only index 20 is removed.
		if (size > SIZE)
			for (int i = size - 1; i >= SIZE; i--)
				keywordArr.remove(i);
		saveRecord();
	}
	
	public void setHotRecords(List<? extends Content> arr)
	{
		// Every hot entry must be a KeywordElement, because buildJsonBody casts each one when
		// saving.
		hotArr.clear();
		for (Content el : arr)
			hotArr.add(el);
		saveRecord();
	}
	
	// moves an existing keyword to the front; returns whether it was found
	private boolean checkIn(String mKey)
	{
		boolean result = false;
		for (Content el : keywordArr)
			if (((KeywordElement) el).mKeyName.equalsIgnoreCase(mKey))
			{
				// The loop breaks right after changing the list, so the for-each iterator is never
				// advanced over the modified list.
				keywordArr.remove(el);
				keywordArr.add(0, el);
				result = true;
				break;
			}
		return result;
	}
	
	public void clearHisRecords()
	{
		keywordArr.clear();
		saveRecord();
	}
	
	public synchronized void loadRecord()
	{
		keywordArr.clear();
		hotArr.clear();
		SDCardStoreManager.getInstance().loadJson(RecordsPath.app_cache_data + "keyword.dat", this);
	}
	
	public synchronized boolean saveRecord()
	{
		return SDCardStoreManager.getInstance().saveJson(RecordsPath.app_cache_data + "keyword.dat", this);
	}
	
	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception
	{
		JSONArray jsonArr = new JSONArray();
		for (Content el : keywordArr)
			jsonArr.put(((KeywordElement)el).buildJson());
		jsonObj.put("keywords", jsonArr);
		
		jsonArr = new JSONArray();
		for (Content el : hotArr)
			jsonArr.put(((KeywordElement)el).buildJson());
		jsonObj.put("hots", jsonArr);
	}
	
	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception
	{
		// When the keywords array is absent, the method returns before reading the hots array, so
		// after loadRecord both lists stay empty.
		JSONArray jsonArr = jsonObj.optJSONArray("keywords");
		if (jsonArr == null)
			return;
		for (int i = 0; i < jsonArr.length(); i++)
		{
			JSONObject obj = (JSONObject) jsonArr.get(i);
			KeywordElement el = new KeywordElement();
			el.parseJson(obj);
			keywordArr.add(el);
		}
		jsonArr = jsonObj.optJSONArray("hots");
		if (jsonArr == null)
			return;
		for (int i = 0; i < jsonArr.length(); i++)
		{
			JSONObject obj = (JSONObject) jsonArr.get(i);
			KeywordElement el = new KeywordElement();
			el.parseJson(obj);
			hotArr.add(el);
		}
	}
}
