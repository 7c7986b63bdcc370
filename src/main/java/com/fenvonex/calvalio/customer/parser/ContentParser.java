/*
 * Turns the JSON for one request key into a Content object. It narrows the node to the child under
 * that key and picks the target class by key. It then builds the object with a no-arg constructor
 * plus assign(). If that throws, it falls back to Jackson's convertValue, and it returns null when
 * both paths fail.
 */
package com.fenvonex.calvalio.customer.parser;

import android.util.Log;

import com.fenvonex.calvalio.customer.data.ContentFactory;
import com.evrira.base.data.Content;
import com.evrira.net.IDataParser;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class ContentParser implements IDataParser {
	private static final String TAG = ContentParser.class.getSimpleName();

	@Override
	public Object parse(String strHashCode, JsonNode jsonObject) {
		Log.d(TAG, "HTTP begin task");
		Content content = null;
		ContentFactory contentFactory = ContentFactory.getInstance();

		try {
			// Selects the child stored under the key. If this throws (for example on a null node),
			// the original node is kept as is.
			jsonObject = jsonObject.path(strHashCode);
		} catch (Exception e) {
		}

		// as for lists: the registered class, else the data class of that simple name ("Activity")
		Class<?> clazz = new ContentListParser().findClass(strHashCode);

		try {
			// 是否有个默认的构建函数?
			content = (Content) clazz.newInstance();
			content.assign(jsonObject);
		} catch (Exception e) {
			System.out.println(e);

			// fall back to Jackson mapping
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Runs when newInstance or assign throws, for example on a class without a public
				// no-arg constructor. If this also fails, content stays null.
				content = (Content) mapper.convertValue(jsonObject, clazz);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		Log.d(TAG, "HTTP end task");

		return content;
	}
}
