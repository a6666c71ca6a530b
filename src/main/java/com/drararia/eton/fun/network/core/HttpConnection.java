/*
 * Performs blocking HTTP calls with HttpURLConnection and returns the response body as bytes, as a
 * JSONObject, or as a Bitmap. getResponse builds the URL from the request and, for POST, writes
 * the parameters as a JSON body. It reads the reply through readStream, which unzips gzip bodies,
 * and stores any set-cookie value in the static sCookie. Every later call on any instance sends
 * that value back. A socket timeout is logged and yields null. getResponse rethrows other IO
 * errors, while getBitmapFromUrl swallows them.
 */
package com.drararia.eton.fun.network.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.drararia.eton.fun.network.req.BaseReq;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {
	private static final String TAG = "HttpConnection";
	/**
	 * Values are milliseconds (60000 = 60 s). Both the connect and read timeouts below use
	 * timeoutConnection.
	 */
	private static int timeoutConnection = 60000;
	private static int timeoutSocket = 60000;
	private static String UTF_8 = "utf-8";
	private static String GET = "GET";
	private static String POST = "POST";
	private static String BOUNDARY = "---------------------------7d71b526e00e4";
	private static String MULTIPART_FORM_DATA = "multipart/form-data";
	private static String prefix = "--";
	private static String newLine = "\r\n";
	
	/**
	 * Shared by all instances and threads. It is replaced whenever a response carries a non-empty
	 * set-cookie header and left as is otherwise.
	 */
	public static String sCookie;
	
	public byte[] getResponse(BaseReq request) throws JSONException, IOException {
		URL url = null;
		InputStream inStream = null;
		HttpURLConnection httpConn = null;
		byte[] re = null;
		try {
			// The property is JVM-wide, so it affects every HttpURLConnection in the process, not
			// only this one.
			System.setProperty("http.keepAlive", "false");
			String reqUrl = request.toUrl();
			// the URL carries the session key, so only the service name is logged
			Log.i("test", "request:" + request.getServiceName());
			url = new URL(reqUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(timeoutConnection);// 设置连接主机服务器超时时间：60000毫秒
			httpConn.setReadTimeout(timeoutConnection);
			httpConn.setRequestProperty("Content-Type", "application/json");
			if(sCookie != null && sCookie.length() > 0) {
				httpConn.setRequestProperty("Cookie", sCookie);
			}
			if(request.isPost()) {
				httpConn.setRequestMethod(POST);
				httpConn.setDoOutput(true);
				httpConn.setUseCaches(false);
				// The body must be written before getInputStream, because that call sends the
				// request and reads the reply.
				uploadStream(httpConn, request);
			} else {
				httpConn.setRequestMethod(GET);
			}
			// For an error status (400 and above) this throws an IOException, which is handled by
			// the IOException branch below.
			inStream = httpConn.getInputStream();
			re = readStream(httpConn, inStream);
			
			String s = httpConn.getHeaderField("set-cookie");
			if(s != null && s.length() > 0) {
				sCookie = s;
			}
			Log.i(TAG, "cookie received:" + (s != null));
		} catch (JSONException e) {
			Log.d(TAG, "json.getString() >> JSONException = " + e.getMessage());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "Net connection >> SocketTimeoutException = " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "NET IO >> IOException = " + e.getMessage());
			try {
				// The error body is read and discarded so the stream can be closed. Failures while
				// doing so are ignored so that the original exception e is the one rethrown.
				InputStream es = httpConn != null ? httpConn.getErrorStream() : null;
				if (es != null) {
					byte[] buf = new byte[1024];
					while (es.read(buf) > 0)
						;
					es.close();
				}
				e.printStackTrace();
			} catch (IOException e2) {
			}
			throw e;
		} finally {
			try {
				if (httpConn != null) {
					httpConn.disconnect();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "finally block()" + " >> Exception = " + e.getMessage());
			}
		}
		return re;
	}

	/**
	 * Copies every toMap entry into a JSONObject and writes its text as the body, encoded with the
	 * platform default charset. For example, a map holding raceId 7 is sent as {"raceId":7}; a
	 * null map sends {}.
	 */
	private void uploadStream(HttpURLConnection httpConn, BaseReq request) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		Map<String, Object> paramMap = request.toMap();
		if (paramMap != null) {
			for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				json.put(key, value);
			}
		}
		DataOutputStream outStream = new DataOutputStream(httpConn.getOutputStream());
		Log.i("test", "req params:" + json.toString());
		
		outStream.write(json.toString().getBytes());
		outStream.flush();
		outStream.close();
	}

	/**
	 * Returns null when getResponse returned null, for example after a timeout. Otherwise the
	 * whole body must be a JSON object or a JSONException is thrown.
	 */
	public JSONObject sendRequest(BaseReq request) throws JSONException, IOException {
		JSONObject resObject = null;
		byte[] data = getResponse(request);
		if (data != null) {
			String jsonStr = new String(data);
			Log.i("test", "response:" + jsonStr);
			resObject = new JSONObject(jsonStr);
		}
		return resObject;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes ins.
	 * When useCompress says so, the stream is first wrapped in GZIPInputStream so that the
	 * returned bytes are unzipped.
	 */
	public byte[] readStream(HttpURLConnection httpConn, InputStream ins) throws IOException {
		if (useCompress(httpConn, ins)) {
			ins = new GZIPInputStream(ins);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = ins.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.flush();
		bout.close();
		ins.close();
		return bout.toByteArray();
	}

	/**
	 * True only when Content-Encoding contains "gzip" and ins is not already a GZIPInputStream,
	 * which keeps a stream from being unzipped twice.
	 */
	private boolean useCompress(HttpURLConnection httpConn, InputStream ins) {
		boolean gzip = false;
		String ce = httpConn.getHeaderField("Content-Encoding");
		if (ce != null && ce.contains("gzip")) {
			if (!(ins instanceof GZIPInputStream)) {
				gzip = true;
			}
		}
		return gzip;
	}
	
	/**
	 * Uses the same headers and cookie handling as getResponse, but always sends a POST without
	 * writing a body. Any timeout or IO error gives null, and BitmapFactory also returns null when
	 * the bytes are not a decodable image.
	 */
	public Bitmap getBitmapFromUrl(Context context, String uri) {
		URL url = null;
		InputStream inStream = null;
		HttpURLConnection httpConn = null;
		byte[] re = null;
		try {
			System.setProperty("http.keepAlive", "false");
			Log.i("test", "request:" + uri);
			url = new URL(uri);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(timeoutConnection);// 设置连接主机服务器超时时间：60000毫秒
			httpConn.setReadTimeout(timeoutConnection);
			httpConn.setRequestProperty("Content-Type", "application/json");
			if(sCookie != null && sCookie.length() > 0) {
				httpConn.setRequestProperty("Cookie", sCookie);
			}
			httpConn.setRequestMethod(POST);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);

			inStream = httpConn.getInputStream();
			re = readStream(httpConn, inStream);
			
			String s = httpConn.getHeaderField("set-cookie");
			if(s != null && s.length() > 0) {
				sCookie = s;
			}
			Log.i(TAG, "cookie received:" + (s != null));
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "Net connection >> SocketTimeoutException = " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "NET IO >> IOException = " + e.getMessage());
			try {
				InputStream es = httpConn != null ? httpConn.getErrorStream() : null;
				if (es != null) {
					byte[] buf = new byte[1024];
					while (es.read(buf) > 0)
						;
					es.close();
				}
				e.printStackTrace();
			} catch (IOException e2) {
			}
		} finally {
			try {
				if (httpConn != null) {
					httpConn.disconnect();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "finally block()" + " >> Exception = " + e.getMessage());
			}
		}
		if (re == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(re, 0, re.length);
	}

}
