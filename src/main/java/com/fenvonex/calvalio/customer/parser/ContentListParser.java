package com.fenvonex.calvalio.customer.parser;

import android.util.Log;

import com.fenvonex.calvalio.customer.data.ContentFactory;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.base.data.Content;
import com.evrira.net.IDataParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses a list reply. The body entry named by strHashCode holds the array; each element becomes
 * one Content of the class ContentFactory registers for that key (or, when none is registered,
 * the data class of that simple name), filled by assignLight or, failing that, by Jackson
 * mapping. The result is a ResponseResult with code 0, the list in mContent and the body's
 * "pageInfo" (if any) as a PageInfo in mAppendInfo. A single object in place of the array gives a
 * list of one.
 */
public class ContentListParser<T extends Content> implements IDataParser<T> {
	private static final String TAG = ContentListParser.class.getSimpleName();

	public static final String KEY_PAGE_INFO = "pageInfo";

	@Override
	public Object parse(String strHashCode, JsonNode jsonObject) {
		ResponseResult result = new ResponseResult(0, "");
		List<Content> list = new ArrayList<Content>();
		result.mContent = list;
		if (jsonObject == null)
			return result;

		Class<?> clazz = findClass(strHashCode);
		JsonNode node = jsonObject.path(strHashCode);
		if (clazz == null) {
			Log.w(TAG, "no data class for " + strHashCode);
		} else if (node.isArray()) {
			Iterator<JsonNode> it = node.iterator();
			while (it.hasNext()) {
				Content content = parseItem(clazz, it.next());
				if (content != null)
					list.add(content);
			}
		} else if (node.isObject()) {
			Content content = parseItem(clazz, node);
			if (content != null)
				list.add(content);
		}

		JsonNode page = jsonObject.path(KEY_PAGE_INFO);
		if (page.isObject()) {
			PageInfo pageInfo = new PageInfo();
			pageInfo.assignLight(page);
			result.mAppendInfo = pageInfo;
		}
		return result;
	}

	/**
	 * The class registered for the key, else the data class with that simple name, else null.
	 */
	protected Class<?> findClass(String strHashCode) {
		Class<?> clazz = ContentFactory.getInstance().getClass(strHashCode);
		if (clazz == null && strHashCode != null) {
			try {
				clazz = Class.forName(ContentFactory.class.getPackage().getName() + "." + strHashCode);
				if (!Content.class.isAssignableFrom(clazz))
					clazz = null;
			} catch (Exception ignored) {
			}
		}
		return clazz;
	}

	protected Content parseItem(Class<?> clazz, JsonNode item) {
		try {
			Content content = (Content) clazz.newInstance();
			content.assignLight(item);
			return content;
		} catch (Exception e) {
			// fall back to Jackson mapping
			try {
				ObjectMapper mapper = new ObjectMapper();
				return (Content) mapper.convertValue(item, clazz);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
}
