/*
 * Stream and network helpers. They read a stream fully into bytes, a UTF-8 string or a file. They
 * read the preferred APN proxy host and port when the active network is not Wi-Fi. They also load
 * a bitmap from a URL on a background task and deliver it to a listener on the UI thread. The
 * stream helpers report failure by returning null or false instead of throwing.
 */
package com.drararia.eton.fun.network;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Util {

	private Context mContext;

	public static String syncReqeust(Context context,
			ResponsListener resListener, String url, String params) {

		

		return null;
	}

	/**
	 * Receives the bitmap loaded by getbitmap, and is called only when decoding gave a non-null
	 * bitmap.
	 */
	public interface loadBitmapListener {
		public void setBitmap(Bitmap bitmap);
	}// loadBitmapListener

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return null;
		}
	}

	/**
	 * Returns null when reading fails; the stream is closed only after a complete read.
	 */
	public static byte[] bytes(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bufferbyte = new byte[512];
			int len = 0;
			while ((len = is.read(bufferbyte, 0, bufferbyte.length)) != -1) {
				baos.write(bufferbyte, 0, len);
			}
			is.close();
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins lines without their line breaks, so "a\nb" comes back as "ab"; returns null if reading
	 * or decoding fails.
	 */
	public static String string(InputStream is) {
		StringBuffer sb = new StringBuffer();
		String result = null;
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str = "";
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}
			result = sb.toString();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Overwrites the file from its start and returns false on any failure while opening or
	 * copying.
	 */
	public static boolean file(InputStream is, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bufferbyte = new byte[1024];
			int len = 0;
			while ((len = is.read(bufferbyte, 0, bufferbyte.length)) != -1) {
				fos.write(bufferbyte, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Description:获取网络代理信息 <br>
	 */
	public static List<String> proxy(Context context) {
		// Returns an empty list on Wi-Fi, when the query fails, or when either the proxy or the
		// port is empty. Otherwise it holds exactly two entries: host, then port.
		List<String> address = new ArrayList<String>();
		// 如果非wifi环境，则获取 host
		if (!isWifi(context)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						Uri.parse("content://telephony/carriers/preferapn"), null,
						null, null, null);
				// Only the first row of the preferred-APN query is read.
				cursor.moveToFirst();
				String ip = cursor.getString(cursor.getColumnIndex("proxy"));
				String port = cursor.getString(cursor.getColumnIndex("port"));
				if (ip != null && !"".equals(ip) && port != null
						&& !"".equals(port)) {
					address.add(ip);
					address.add(port);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return address;
	}

	/**
	 * Returns false when the connectivity service or an active network is missing, so having no
	 * connection counts as not Wi-Fi and proxy then tries the APN lookup.
	 */
	private static boolean isWifi(Context context) {
		boolean ret = false;
		// 获得网络连接服务
		ConnectivityManager m_ConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (m_ConnectivityManager != null) {
			NetworkInfo networkInfo = m_ConnectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					ret = true;
					break;
				default:
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * An I/O error or an image that cannot be decoded gives null, and onPostExecute then skips the
	 * listener, so the caller hears nothing on failure.
	 */
	public static void getbitmap(final String imageUri,
			final loadBitmapListener loadBitmapListener) {

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					URL myFileUrl = new URL(imageUri);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					if (loadBitmapListener != null) {
						loadBitmapListener.setBitmap(result);
					}
				}
			}
		}.execute();
	}
}
