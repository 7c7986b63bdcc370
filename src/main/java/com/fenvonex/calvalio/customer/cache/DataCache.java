package com.fenvonex.calvalio.customer.cache;

import android.content.Context;
import android.util.Log;

import com.evrira.base.RoadApp;
import com.evrira.base.data.Content;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.type.CollectionType;

/**
 * Keeps the last good copy of a list under a name, so a screen can show it when a request fails.
 * The copy is held in memory and written as JSON to the app's cache directory, so it also
 * outlives the process (read back by Jackson mapping of the element class).
 */
public class DataCache {
	private static final String TAG = DataCache.class.getSimpleName();
	private static final String DIR = "data_cache";

	private static final Map<String, List<Content>> sMemory = new HashMap<String, List<Content>>();

	private DataCache() {
	}

	/**
	 * Saves a list (anything else is ignored) under key. Returns whether the file was written.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized boolean save(Object data, String key) {
		if (!(data instanceof List) || key == null)
			return false;
		List<Content> list = new ArrayList<Content>();
		for (Object item : (List<Object>) data) {
			if (item instanceof Content)
				list.add((Content) item);
		}
		sMemory.put(key, list);
		File file = file(key);
		if (file == null)
			return false;
		try {
			mapper().writeValue(file, list);
			return true;
		} catch (Exception e) {
			Log.w(TAG, "save " + key + ": " + e);
			file.delete();
		}
		return false;
	}

	/**
	 * The list saved under key, elements of cls; null when nothing (readable) is saved.
	 */
	public static synchronized List<Content> loadList(Class<?> cls, String key) {
		List<Content> list = sMemory.get(key);
		if (list != null)
			return new ArrayList<Content>(list);
		File file = file(key);
		if (file == null || !file.exists())
			return null;
		try {
			ObjectMapper mapper = mapper();
			CollectionType type = mapper.getTypeFactory().constructCollectionType(List.class, cls);
			List<Content> read = mapper.readValue(file, type);
			if (read != null)
				sMemory.put(key, read);
			return read == null ? null : new ArrayList<Content>(read);
		} catch (Exception e) {
			Log.w(TAG, "load " + key + ": " + e);
		}
		return null;
	}

	private static ObjectMapper mapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}

	private static File file(String key) {
		Context context = RoadApp.getApplication();
		if (context == null)
			return null;
		File dir = new File(context.getCacheDir(), DIR);
		if (!dir.exists() && !dir.mkdirs())
			return null;
		return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
	}
}
