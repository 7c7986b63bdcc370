/*
 * Provides one shared, pooled Apache HttpClient behind a lazily created singleton, built from a
 * default ConnectionConfig. Requests can be sent in two ways. getSyn and postSyn run the request
 * on a new thread and report through NetHandler callbacks. get and post block the caller and
 * return the raw HttpResponse. In both styles, a call with no parameters is sent as a GET.
 * Otherwise a single file part switches the whole body to multipart, and plain pairs become a
 * URL-encoded form. shutdown closes the pool that every request shares.
 */
package com.welvilia.net;

import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.welvilia.net.common.ErrorCode;
import com.welvilia.net.common.NamedValuePair;
import com.welvilia.net.handler.NetHandler;
import com.welvilia.net.util.Validator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetConnection
{

	/**
	 * Created once under the class lock in getInstance. It is never cleared, so getInstance
	 * returns the same instance even after shutdown.
	 */
	private static NetConnection _this = null;

	/**
	 * Static so the constructor can read it. It is only assigned in the constructor, and only when
	 * it is still null.
	 */
	private static ConnectionConfig config = null;

	private DefaultHttpClient httpClient = null;

	private Timer timer = null;

	private NetConnection()
	{
		if (config == null)
			config = new ConnectionConfig();
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, config.getContentCharset());
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry schReg = new SchemeRegistry();
		// With the defaults, the pool allows 500 connections in total and 50 per route. Waiting
		// for a free pooled connection, connecting and reading each time out after 10000 ms.
		ConnManagerParams.setMaxTotalConnections(params, config.getMaxConnections());
		ConnManagerParams.setTimeout(params, config.getTimeout());
		HttpConnectionParams.setSoTimeout(params, config.getSoTimeout());
		HttpConnectionParams.setConnectionTimeout(params, config.getTimeout());
		ConnPerRoute connPerRoute = new ConnPerRouteBean(config.getPerRouterConnections());
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// These are the only two schemes registered, so the client can open connections only for
		// http and https URLs, on ports 443 and 80 by default.
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The thread-safe manager lets the single client be shared by the worker threads that
		// executeAction starts.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		httpClient = new DefaultHttpClient(conMgr, params);
		// Treat 301 and 302 as redirects even where the default handler would not
		httpClient.setRedirectHandler(new DefaultRedirectHandler()
		{
			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context)
			{
				boolean isRedirect = super.isRedirectRequested(response, context);
				if (!isRedirect)
				{
					// This check runs only when the default handler declines. For example, a 303
					// keeps whatever the default handler decided.
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 301 || responseCode == 302)
						return true;
				}
				return isRedirect;
			}
		});
	}

	// The given configuration is ignored; the default ConnectionConfig is always used
	public static void setConfig(ConnectionConfig config)
	{

	}

	public static NetConnection getInstance()
	{
		synchronized (NetConnection.class)
		{
			if (_this == null)
			{
				_this = new NetConnection();
			}
		}
		return _this;
	}

	/**
	 * A null list stays null, so the request goes out as a GET.
	 */
	public void postSyn(String url, NetHandler handler, List<NamedValuePair> parameters)
	{
		NamedValuePair[] parametersArr = null;
		if (parameters != null)
		{
			parametersArr = parameters.toArray(new NamedValuePair[parameters.size()]);
		}
		postSyn(url, handler, parametersArr);
	}

	/**
	 * Returns before the response arrives. Results come through the handler on a background
	 * thread.
	 */
	public void postSyn(String url, NetHandler handler, NamedValuePair... parameters)
	{
		if (Validator.isBlankOrNull(url))
		{
			handler.onError(ErrorCode.PARAMETER, "请求地址允许为空");
		}
		else
		{
			if (handler == null)
			{
				throw new IllegalArgumentException("handler parameters may not be null");
			}
			if (handler != null)
			{
				HttpRequestBase request;
				boolean hasFilePart = false;
				// One file part is enough to make the whole body multipart.
				if (parameters != null && parameters.length > 0)
				{
					for (NamedValuePair param : parameters)
					{
						if (param.isFilePart())
						{
							hasFilePart = true;
							break;
						}
					}
				}
				// No parameters means a GET with no body, even though the method is named for
				// POST.
				if (parameters == null || parameters.length == 0)
				{
					HttpGet httpGet = new HttpGet(url);
					request = httpGet;
				}
				else
				{
					HttpPost httpPost = new HttpPost(url);
					HttpEntity body = null;
					if (!hasFilePart)
					{
						// Pairs are form-encoded in the configured charset. For example, a=1 and
						// b=2 become the body a=1&b=2.
						Vector<BasicNameValuePair> nvps = new Vector<BasicNameValuePair>();
						for (NamedValuePair param : parameters)
						{
							nvps.add(new BasicNameValuePair(param.getName(), param.getValue()));
						}
						try
						{
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, config.getContentCharset());
							body = entity;
						}
						catch (UnsupportedEncodingException e)
						{
							handler.onError(ErrorCode.ENCODING, "数据编码错误");
						}
					}
					else
					{
						// File parameters become FileBody parts and all others become StringBody
						// parts, in the order they are given.
						MultipartEntity multiEntity = new MultipartEntity();
						for (NamedValuePair param : parameters)
						{
							try
							{
								if (param.isFilePart())
								{

									multiEntity.addPart(param.getName(), new FileBody(param.getFile()));
								}
								else
								{
									multiEntity.addPart(param.getName(), new StringBody(param.getValue()));
								}
							}
							catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
						body = multiEntity;
					}
					httpPost.setEntity(body);
					request = httpPost;
					// The body is read for logging only in debug builds. The URL-encoded entity is
					// repeatable, so it can still be sent after being read.
					if (ModuleConfig.getInstance().isDebuggable())
					{
						try
						{
							Log.d("HTTP", "HTTP POST: " + request.getURI().toString());
							Log.d("HTTP", "HTTP REQUIRE: " + EntityUtils.toString(body));
						}
						catch (ParseException e)
						{
						}
						catch (IOException e)
						{
						}
						catch (UnsupportedOperationException e)
						{
							// a multipart body cannot be read back
						}
					}
				}

				// The request is handed to a new thread.
				executeAction(getHttpClient(url), request, handler);
			}
		}
	}

	/**
	 * Always a GET, with the same URL and handler checks as postSyn.
	 */
	public void getSyn(String url, NetHandler handler)
	{
		if (Validator.isBlankOrNull(url))
		{
			handler.onError(ErrorCode.PARAMETER, "请求地址允许为空");
		}
		else
		{
			if (handler == null)
			{
				throw new IllegalArgumentException("handler parameters may not be null");
			}
			if (handler != null)
			{
				HttpGet httpGet = new HttpGet(url);
				executeAction(getHttpClient(url), httpGet, handler);
			}
		}
	}

	/**
	 * The url argument is not used. Every request shares the one pooled client.
	 */
	private HttpClient getHttpClient(String url)
	{
		return httpClient;
	}

	/**
	 * Closing the connection manager closes the pool that every request on this instance uses.
	 */
	public void shutdown()
	{
		if (httpClient != null && httpClient.getConnectionManager() != null)
		{
			httpClient.getConnectionManager().shutdown();
		}

		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Blocks the caller. The caller must consume the response entity so the pooled connection is
	 * released.
	 */
	public HttpResponse get(String url) throws IOException
	{
		if (Validator.isBlankOrNull(url))
			throw new IllegalArgumentException("url parameters may not be null");
		HttpGet request = new HttpGet(url);
		return executeAction(getHttpClient(url), request);
	}

	/**
	 * Builds the request the same way postSyn does, but it runs on the caller's thread and turns
	 * encoding failures into IllegalArgumentException instead of calling a handler.
	 */
	public HttpResponse post(String url, NamedValuePair... parameters) throws IOException
	{
		if (Validator.isBlankOrNull(url))
			throw new IllegalArgumentException("url parameters may not be null");
		HttpRequestBase request;
		boolean hasFilePart = false;
		if (parameters != null && parameters.length > 0)
		{
			for (NamedValuePair param : parameters)
			{
				if (param.isFilePart())
				{
					hasFilePart = true;
					break;
				}
			}
		}
		if (parameters == null || parameters.length == 0)
		{
			HttpGet httpGet = new HttpGet(url);
			request = httpGet;
		}
		else
		{
			HttpPost httpPost = new HttpPost(url);
			HttpEntity body = null;
			if (!hasFilePart)
			{
				Vector<BasicNameValuePair> nvps = new Vector<BasicNameValuePair>();
				for (NamedValuePair param : parameters)
				{

					nvps.add(new BasicNameValuePair(param.getName(), param.getValue()));
				}
				try
				{
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, config.getContentCharset());
					body = entity;
				}
				catch (UnsupportedEncodingException e)
				{
					throw new IllegalArgumentException("encoding not supported");
				}
			}
			else
			{
				MultipartEntity multiEntity = new MultipartEntity();
				for (NamedValuePair param : parameters)
				{
					try
					{
						if (param.isFilePart())
						{

							multiEntity.addPart(param.getName(), new FileBody(param.getFile()));
						}
						else
						{
							multiEntity.addPart(param.getName(), new StringBody(param.getValue()));
						}
					}
					catch (UnsupportedEncodingException e)
					{
						throw new IllegalArgumentException("encoding not supported");
					}
				}
				body = multiEntity;
			}
			httpPost.setEntity(body);
			request = httpPost;
		}
		return executeAction(getHttpClient(url), request);
	}

	/**
	 * A null list is passed on as a null array, which produces a GET.
	 */
	public HttpResponse post(String url, List<NamedValuePair> parameters) throws IOException
	{
		NamedValuePair[] parametersArr = null;
		if (parameters != null)
		{
			parametersArr = parameters.toArray(new NamedValuePair[parameters.size()]);
		}
		return post(url, parametersArr);
	}

	/**
	 * The status is not checked here, so any response code is returned to the caller.
	 */
	private HttpResponse executeAction(HttpClient httpClient, HttpRequestBase request) throws IOException
	{
		return httpClient.execute(request);
	}

	/**
	 * Each call starts its own thread. Callbacks run in this order: onStartRequest, then
	 * onResponse or onError, then onEndRequest. An exception from execute skips onEndRequest and
	 * only calls onError.
	 */
	private void executeAction(final HttpClient httpClient, final HttpRequestBase request, final NetHandler handler)
	{

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					handler.onStartRequest(request);
					Log.i("HTTP", "request:" + request.toString());
					HttpResponse response = httpClient.execute(request);
					StatusLine statusLine = response.getStatusLine();
					int code = statusLine.getStatusCode();
					// Only 200 counts as success. Codes such as 201 or 404 go to the last branch,
					// and its message includes the status line.
					if (code == 200)
					{
						handler.onResponse(response, request);
					}
					else if (code >= 500 && code < 600)
					{
						// The handler never sees this entity, so it is consumed here to release
						// the pooled connection. On a 200 the handler receives the response and
						// must consume it.
						EntityUtils.consume(response.getEntity());
						handler.onError(ErrorCode.RESPONSE, "请求服务器发生故障");
					}
					else
					{
						EntityUtils.consume(response.getEntity());
						handler.onError(ErrorCode.RESPONSE, "网络访问出现故障。" + statusLine);
					}
					handler.onEndRequest(request);
				}
				catch (ClientProtocolException e)
				{
					handler.onError(ErrorCode.PROTOCOL, "客户端协议错误");
				}
				catch (IOException e)
				{
					// ClientProtocolException is a subclass of IOException and is caught first.
					// Connect and read timeouts are IOExceptions, so they land here.
					Log.i("HTTP", "HTTP response timeout");
					handler.onError(ErrorCode.IOERROR, "网络IO错误");
				}

			}
		});
		thread.start();
	}
}
