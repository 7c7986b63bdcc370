/*
 * All four hooks default to doing nothing, so a subclass overrides only the events it cares about:
 * errors, responses, and the start and end of a request.
 */
package com.welvilia.net.handler;

import com.welvilia.net.common.ErrorCode;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 抽象类，通过继承该类，实现自定义该类抽象方法，能够在请求，应答，执行过程，出错等不同情况下得到通知
 */
public abstract class NetHandler {

    public void onError(ErrorCode code, String msg) {
    }

    public void onResponse(HttpResponse response, HttpRequest request) {
    }

    public void onStartRequest(HttpRequestBase requestBase) {
    }

    public void onEndRequest(HttpRequestBase requestBase) {
    }
}
