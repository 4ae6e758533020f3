/*
 * Sends all requests through one static AsyncHttpClient, so they share its connection pool and
 * settings.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared asynchronous client; callbacks come on the thread that made the handler.
 */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        // For GET the params go into the query string, while post sends them as a form body.
        client.get(url, params, handler);
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
