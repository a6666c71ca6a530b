/*
 * Builds a multipart/form-data body by hand, posts it, and returns the server reply decoded as
 * UTF-8. The body holds one part per entry of params, then one part named file carrying the file's
 * bytes, then the closing boundary. Exceptions reach the caller, and the connection is released in
 * every case. The singleton holds no state.
 */
package com.drararia.eton.fun.network;

import android.util.Log;

import com.drararia.eton.fun.network.core.HttpConnection;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传：multipart/form-data POST，表单字段加一个文件（字段名 file）
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	/**
	 * Must not appear anywhere in a field value or in the file's bytes, or the server splits the
	 * body there. The header gives it bare, and every boundary line in the body adds the leading
	 * dashes.
	 */
	private static final String BOUNDARY = "---------------------------7d71b526e00e4";
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static UploadUtil uploadUtil;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * @param params 表单字段，可为null
	 * @return 服务器返回的内容
	 */
	public String uploadSubmit(String url, Map<String, String> params, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write((PREFIX + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// filename is only the last path segment of file, and the part is typed as raw bytes
			// whatever the file holds.
			out.write((PREFIX + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// A part's data ends with CRLF, and the final boundary carries trailing dashes to
			// close the body.
			out.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// getResponseCode completes the request; a non-2xx status then makes getInputStream
			// throw IOException to the caller.
			Log.i(TAG, "upload response code:" + conn.getResponseCode());
			return new String(new HttpConnection().readStream(conn, conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
