/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which no registry here serves:
 * a small working replacement with only the members that the app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a real HTTP request off the main thread (POST with the body parameters form-encoded,
 * GET to the URL as given) and calls back on the main thread.
 */
public class HttpUtils {
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body = null;
				String message;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						byte[] form = formBody(params).getBytes("UTF-8");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(form);
						out.close();
					}
					code = connection.getResponseCode();
					message = connection.getResponseMessage();
					// Only 200 counts as success in this stub, so a 201, 204 or other 2xx answer
					// reaches onFailure with its status and no body, unlike xUtils, which treats
					// any status below 300 as success.
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(connection.getInputStream());
					}
					connection.disconnect();
				} catch (Exception e) {
					message = e.toString();
				}
				if (callBack == null) {
					return;
				}
				final int status = code;
				final String result = body;
				final String reason = message;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status == HttpURLConnection.HTTP_OK) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(new HttpException(status, reason), reason);
						}
					}
				});
			}
		});
	}

	private static String formBody(RequestParams params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (String[] pair : params.getBodyParams()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
			}
		}
		return form.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
