/*
 * Implements the transaction interface over Apache HttpClient POST requests, parsing the replies
 * with Jackson. Two commonSteps variants send either a JSON body or form fields to a path built
 * from mPath and an action. The form variant and upload read a reply envelope made of a result
 * part and a body part, and turn errors into ResponseResult objects. uploadImage compresses a
 * bitmap to JPEG and hands the bytes to upload as a multipart post. login, logout, getContent,
 * listContents and commit return null here, and each request builds its own client with a 5000 ms
 * connect timeout.
 */
package com.evrira.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.base.transaction.ITransaction;
import com.calvalio.weik.mobile.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class TransactionController implements ITransaction {

	public static final String TAG = TransactionController.class.getSimpleName();


	protected String mCookie;
	protected boolean mDotNet = true;
	protected boolean mUrlEncoding = true;

	protected Context mContext;

	protected String mPath;
	protected static String NAMESPACE = "http://service.webservice.example";

	/**
	 * In milliseconds; only the connection timeout is set with it, so reading a slow reply is not
	 * limited by this value.
	 */
	protected static final int NETWORK_TIMEOUT = 5000;

	public TransactionController(Context context, String path) {

		mContext = context;
		mPath = path;
	}

	/**
	 * Posts the body as JSON text to mPath + action, joined with no separator, and returns the
	 * parsed reply as a JsonNode. Any exception, including a reply that is not JSON, is caught and
	 * printed and null is returned; a null response also yields null.
	 */
	protected Object commonSteps(String action, JsonNode body) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), NETWORK_TIMEOUT);

		try {
			HttpPost post = new HttpPost(mPath + action);

			final StringEntity se = new StringEntity(body.toString());
			final BasicHeader header = new BasicHeader("Content-Type", "application/json");
			se.setContentType(header);
			post.setEntity(se);

			// The request entity is read again for logging; a StringEntity is repeatable, so the
			// post still sends its full content.
			if (ModuleConfig.getInstance().isDebuggable()) {
				android.util.Log.d("HTTP", "HTTP POST: " + post.getURI().toString());
				android.util.Log.d("HTTP", "HTTP REQUIRE: " + EntityUtils.toString(se));
			}

			HttpResponse response = client.execute(post);
			if (response == null)
				return null;

			String json = EntityUtils.toString(response.getEntity());
			if (ModuleConfig.getInstance().isDebuggable()) {
				android.util.Log.d(TAG, "HTTP RESPONSE: " + json);
			}

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(json);
			return node;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void addCommonParams(List<NameValuePair> args) {

	}

	/**
	 * Posts args as a UTF-8 form. It returns the body JsonNode when the result code is 0, and a
	 * ResponseResult with the body in mContent for any other code. It returns ResultErrNetwork if
	 * sending fails, ResultErrService if the reply cannot be read or parsed, and null if execute
	 * returns null. Callers must check the type of the returned object.
	 */
	protected Object commonSteps(String action, List<NameValuePair> args) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), NETWORK_TIMEOUT);

		HttpResponse response = null;
		try {
			String reqPath = null;
			// An action starting with http is used as the full URL. Otherwise the URL is mPath +
			// "/" + action, so mPath ending in /api with action user/info gives /api/user/info. If
			// a pair named wallte_key with value wallte_vallue is present, the web_wallet_url
			// resource is used as the prefix instead, with no slash added.
			if (!action.startsWith("http")) {
				reqPath = mPath + "/" + action;
				for(int i=0;i<args.size();i++){
					if("wallte_key".equals(args.get(i).getName()) && "wallte_vallue".equals(args.get(i).getValue())){
						String walletUrl = mContext.getApplicationContext().getResources().getString(R.string.web_wallet_url);
						reqPath = walletUrl + action;
						break;
					}
				}
			} else {
				reqPath = action;
			}
			HttpPost post = new HttpPost(reqPath);

			UrlEncodedFormEntity se = null;
			// With no args, no entity is attached and the post goes out with an empty body.
			if (args.size() > 0) {
				se = new UrlEncodedFormEntity(args, "utf-8");
				post.setEntity(se);
			}

			if (ModuleConfig.getInstance().isDebuggable()) {
				String str = "HTTP: " + post.getURI().toString();
				if (args.size() > 0) {
					// Logged as a query string for reading only; the fields are still sent in the
					// body.
					str += "?" + EntityUtils.toString(se);
				}
				Log.i(TAG, str);
			}

			response = client.execute(post);
			if (response == null)
				return null;

		} catch (Exception e) {
			e.printStackTrace();
			return ResponseResult.ResultErrNetwork;
		}

		try {
			String json = EntityUtils.toString(response.getEntity());
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.i(TAG, "HTTP RESPONSE: " + json);
			}

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(json);

			// path does not return null for an absent key, so assignLight and the returned body
			// receive a missing node rather than null.
			JsonNode result = node.path("result");
			ResponseResult ret = new ResponseResult();
			ret.assignLight(result);

			JsonNode body = null;

			try {
				body = node.path("body");
			} catch (Exception e) {

			}

			// Code 0 is the success case, where the bare body is returned instead of a wrapper.
			if (ret.code != 0) {
				ret.mContent = body;
				return ret;
			} else {
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseResult.ResultErrService;
		}
	}

	@Override
	public Object login(String username, String password, boolean autoLogin, double latitude, double longitude)
			throws Exception {
		return null;
	}

	@Override
	public Object logout() {
		return null;
	}

	@Override
	public Object getContent(String hashCode, long id, Map filter, boolean isToken, IDataParser parser)
			throws Exception {
		return null;
	}

	@Override
	public Object listContents(String hashCode, long begin, long pageSize, Map filter, boolean isToken,
			IDataParser parser) throws Exception {
		return null;
	}

	@Override
	public String getUrl() {
		return mPath;
	}

	@Override
	public Object commit(String hashCode, Map args, boolean isToken, IDataParser parser) throws Exception {
		return null;
	}

	/**
	 * Sends the param entries and the file stream as one multipart post to the UPLOAD_HOST
	 * resource followed by uploadfile/UploadAppImg.cmd. A null param is replaced by a new map;
	 * otherwise a non-empty infoType and infoId are written into the caller's map. A parsed reply
	 * always comes back as a ResponseResult, with mContent set to the body's path text when the
	 * code is 0. Failures map to ResultErrNetwork or ResultErrService, as in commonSteps.
	 */
	@Override
	public Object upload(String infoType, String infoId, InputStream file, Map param, boolean isToken,
			IDataParser parse) {

		if (param == null) {
			param = new HashMap();
		}

		if (!TextUtils.isEmpty(infoType)) {
			param.put("infoType", infoType);
		}
		if (!TextUtils.isEmpty(infoId)) {
			param.put("infoId", infoId);
		}

		String UPLOAD_HOST = mContext.getString(R.string.UPLOAD_HOST);

		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), NETWORK_TIMEOUT);

		HttpResponse response = null;
		try {

			URI path = new URI(UPLOAD_HOST + "uploadfile/UploadAppImg.cmd");

			HttpPost post = new HttpPost(path);

			MultipartEntity se = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			if (param != null) {

				// Keys and values are read as strings; a non-String entry fails the cast, and the
				// catch below turns that into ResultErrNetwork.
				Iterator<Map.Entry<String, String>> entryIter = param.entrySet().iterator();

				while (entryIter.hasNext()) {
					Map.Entry<String, String> entry = entryIter.next();
					String key = entry.getKey();
					StringBody value = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
					se.addPart(key, value);
				}
			}

			// The stream goes into the part named data under a fixed file name and is only read
			// when execute writes the request, so it must stay open until upload returns.
			InputStreamBody inputStreamBody = new InputStreamBody(file, "android_inputstream.jpg");
			se.addPart("data", inputStreamBody);

			post.setEntity(se);

			if (ModuleConfig.getInstance().isDebuggable()) {
				String str = "HTTP: " + post.getURI().toString();
				Log.d(TAG, str);
			}

			response = client.execute(post);

			if (response == null) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return ResponseResult.ResultErrNetwork;
		}

		try {
			String json = EntityUtils.toString(response.getEntity());
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "HTTP RESPONSE: " + json);
			}

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(json);

			JsonNode result = node.path("result");
			ResponseResult ret = new ResponseResult();
			ret.assignLight(result);

			if (ret.code == 0) {
				JsonNode body = node.path("body");
				String path = body.path("path").asText();
				ret.mContent = path;
			}

			return ret;

		} catch (Exception e) {
			e.printStackTrace();
			return ResponseResult.ResultErrService;
		}
	}

	/**
	 * Encodes the bitmap into memory as JPEG at quality 100 and then recycles it, so the caller
	 * must not draw or reuse the bitmap afterwards. It adds the isCompress and compressStr fields,
	 * writing into the caller's map when one is given, returns whatever upload returns, and closes
	 * the byte stream.
	 */
	@Override
	public Object uploadImage(String infoType, String infoId, Bitmap bitmap, Map param, boolean isToken,
			IDataParser parse) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		InputStream is = new ByteArrayInputStream(os.toByteArray());
		try {
			// Closing a ByteArrayOutputStream has no effect on the data; its bytes were already
			// copied by toByteArray.
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (param == null) {
			param = new HashMap();
		}
		param.put("isCompress", "yes");
		param.put("compressStr", "500,0,mobile");
		
		Object r = upload(infoType, infoId, is, param, isToken, parse);
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return r;
	}

	private static final boolean DEBUG = true;
	private static final boolean LOG_RESPONSE_STREAM_TO_FILE = false;
	
	private static final String PREFIX = "--";  
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";   //内容类型
	
	public static final int UPLOAD_SUCCESS_CODE = -9991;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = -9992;
	public static final int UPLOAD_SERVER_ERROR_CODE = -9993;
	
    /**
     * Created once when the class loads, so every use in one process shares the same value.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); //边界标识 随机生成
    
	private static int requestTime=0;  
}
