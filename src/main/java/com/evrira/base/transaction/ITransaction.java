/*
 * Contract for the network transport that the application caches. It covers login with credentials
 * and a position, logout, and list, fetch, upload, image upload and commit calls keyed by an
 * action string. Each call takes request params, a needlogin flag and an IDataParser, and returns
 * an untyped Object. getUrl reports the endpoint.
 */
package com.evrira.base.transaction;

import android.graphics.Bitmap;

import com.evrira.net.IDataParser;

import java.io.InputStream;
import java.util.Map;

public interface ITransaction {
	Object login(String name, String password, boolean autoLogin, double latitude, double longitude) throws Exception;
	Object logout();
	Object listContents(String action, long start, long limit, Map<String, ?> params
			, boolean needlogin, IDataParser parser)
			throws Exception;

	Object getContent(String action, long id, Map<String, ?> params
			, boolean needlogin, IDataParser parser)
			throws Exception;
	Object upload(String action, String filePath, InputStream stream, Map<String, ?> params
			, boolean needlogin, IDataParser<?> parser)
			throws Exception;
	Object uploadImage(String action, String filePath, Bitmap image, Map<String, ?> params
			, boolean needlogin, IDataParser<?> parser)
			throws Exception;
	Object commit(String action, Map<String, ?> params
			, boolean needlogin, IDataParser parser)
			throws Exception;
	String getUrl();
}
