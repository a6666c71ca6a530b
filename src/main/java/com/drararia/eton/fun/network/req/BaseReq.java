package com.drararia.eton.fun.network.req;

import android.net.Uri;

import com.drararia.eton.fun.config.BasicConfig;

import java.util.Map;
import java.util.Set;

public abstract class BaseReq {
	private String mServiceName;
	private boolean mIsPost;

	public BaseReq(String serviceName, boolean isPost) {
		this.mServiceName = serviceName;
		this.mIsPost = isPost;
	}

	public String getServiceName() {
		return mServiceName;
	}

	public boolean isPost() {
		return mIsPost;
	}

	public abstract Map<String, Object> toMap();

	/**
	 * For GET, every toMap entry and LKEY go in the query string. For POST, only LKEY goes there
	 * and the parameters travel in the body. Parameter order follows the map's iteration order;
	 * the values are URL-encoded as UTF-8.
	 */
	public final String toUrl() {
		String resUrl = BasicConfig.HOST_URL + mServiceName;
		if(!isPost()) {
			Map<String, Object> params = toMap();
			Set<Map.Entry<String, Object>> entrys = params.entrySet();
			// Example: {pn=1} with LKEY k builds "?pn=1&LKEY=k&", which becomes "?pn=1&LKEY=k".
			// With no entries and no user, only "?" remains and is removed.
			StringBuffer sbuf = new StringBuffer("?");
			for (Map.Entry<String, Object> entry : entrys) {
				sbuf.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
			}
			if(BasicConfig.user != null) {
				sbuf.append("LKEY="+BasicConfig.user.getLkey()).append("&");
			}
			// drop the trailing separator
			resUrl += sbuf.substring(0, sbuf.length() - 1);
			return resUrl;
		}
		if(BasicConfig.user != null) {
			resUrl += "?LKEY=" + BasicConfig.user.getLkey();
		}
		return resUrl;
	}
}
