package com.bravobex.studio.record;

import java.io.InputStream;

/**
 * Saves and loads JsonParser records as files on external storage (paths relative to the storage
 * root, see FileSDCardHandler).
 */
public class SDCardStoreManager {

	private static SDCardStoreManager instance = null;

	private SDCardStoreManager() {
	}

	public static synchronized SDCardStoreManager getInstance() {
		if (instance == null) {
			instance = new SDCardStoreManager();
		}
		return instance;
	}

	/**
	 * Fills the parser from the file; when there is no such file, the parser's handleNoFound is
	 * called instead.
	 */
	public void loadJson(String path, JsonParser parser) {
		FileSDCardHandler handler = FileSDCardHandler.getInstance();
		InputStream is = handler.isExsit(path) ? handler.read(path) : null;
		if (is == null) {
			parser.handleNoFound();
			return;
		}
		try {
			parser.parseJson(is);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes the parser's JSON to the file, creating its folders. True when written.
	 */
	public boolean saveJson(String path, JsonParser parser) {
		try {
			return FileSDCardHandler.getInstance().write(path, parser.buildJson().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
