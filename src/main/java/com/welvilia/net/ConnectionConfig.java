/*
 * Holds the HTTP client settings, each with a default, and keeps the content charset from being
 * set to a blank value. Time values are in milliseconds and connection limits are pool sizes.
 */
package com.welvilia.net;

import com.welvilia.net.util.Validator;

public class ConnectionConfig
{

	/**
	 * 10 * 1000 gives 10000 ms. The same default is used for the socket read timeout and the other
	 * time fields.
	 */
	private int timeout = 10 * 1000; // ip连接超时定义，默认10秒
	private int maxConnections = 500; // 设置总体最大连接数，默认是500
	private int perRouterConnections = 50; // 设置访问单一的host的最大连接数，默认是50
	private int soTimeout = 10 * 1000; // 设置连接后读数据超时定义
	private int readTimeout = 10 * 1000; // 设置忙读超时时间
	private int idleTime = 10 * 1000; // 设置空闲连接轮询间隔时间
	private String contentCharset = "UTF-8";

	public ConnectionConfig()
	{
		super();
	}

	public String getContentCharset()
	{
		return contentCharset;
	}

	public void setContentCharset(String contentCharset)
	{
		// A null or blank charset is ignored, so the previous value stays, which is "UTF-8" unless
		// it was set before.
		if (!Validator.isBlankOrNull(contentCharset))
			this.contentCharset = contentCharset;
	}

	public int getIdleTime()
	{
		return idleTime;
	}

	public void setIdleTime(int idleTime)
	{
		this.idleTime = idleTime;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getMaxConnections()
	{
		return maxConnections;
	}

	public void setMaxConnections(int maxConnections)
	{
		this.maxConnections = maxConnections;
	}

	public int getPerRouterConnections()
	{
		return perRouterConnections;
	}

	public void setPerRouterConnections(int perRouterConnections)
	{
		this.perRouterConnections = perRouterConnections;
	}

	public int getSoTimeout()
	{
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout)
	{
		this.soTimeout = soTimeout;
	}

	public int getReadTimeout()
	{
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}

}
