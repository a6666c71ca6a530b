/*
 * Sends one request through HttpURLConnection, retrying failures up to tryTimes, and keeps the
 * decoded reply in mContent. post and get differ only in whether a body is supplied; a non-null
 * body makes the request a POST. Because mContent lives on the instance, one HttpConnect should
 * serve one request at a time.
 */
package com.drararia.eton.fun.network;

import android.content.Context;
import android.util.Log;

import com.drararia.eton.fun.network.core.HttpConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GET/POST for AsyncRequst. post and get return 0 on success, or one of the ResCode
 * codes; the body of the last successful reply is then available from content().
 */
public class HttpConnect {
	private static final String TAG = "HttpConnect";
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 60000;
	private String mContent = "";

	/**
	 * @param params 请求体 (UTF-8)
	 * @param tryTimes 最多尝试次数
	 * @param headers 附加的请求头，可为null
	 */
	public int post(Context context, String url, String params, int tryTimes, Map<String, String> headers) {
		return request(url, params, tryTimes, headers);
	}

	public int get(Context context, String url, int tryTimes, Map<String, String> headers) {
		return request(url, null, tryTimes, headers);
	}

	public String content() {
		return mContent;
	}

	private int request(String url, String body, int tryTimes, Map<String, String> headers) {
		int code = ResCode.CODE_UNKNOW_ERROR;
		// Runs at least once even when tryTimes is zero or negative, and stops as soon as an
		// attempt succeeds. With tryTimes 3, an IO failure followed by a success makes two
		// attempts and returns 0.
		for (int i = 0; i < Math.max(tryTimes, 1) && code != 0; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (headers != null) {
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				} else {
					conn.setRequestMethod("GET");
				}
				// A non-2xx status makes getInputStream throw IOException, so it is retried like a
				// network failure. mContent changes only when a read completes.
				mContent = new String(new HttpConnection().readStream(conn, conn.getInputStream()), "UTF-8");
				code = 0;
			} catch (MalformedURLException e) {
				Log.d(TAG, "url: " + e.getMessage());
				// A bad URL or encoding fails the same way on every attempt, so these cases return
				// at once instead of retrying.
				return ResCode.CODE_NET_MAL_URL_ERROR;
			} catch (ProtocolException e) {
				code = ResCode.CODE_NET_PRO_ERROR;
			} catch (UnsupportedEncodingException e) {
				return ResCode.CODE_NET_UN_ENC_ERROR;
			} catch (IOException e) {
				Log.d(TAG, "io: " + e.getMessage());
				code = ResCode.CODE_NET_IO_ERROR;
			} finally {
				// Each attempt opens and releases its own connection.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return code;
	}
}
