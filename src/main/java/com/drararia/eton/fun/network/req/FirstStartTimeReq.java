/*
 * Request body with the single key firstStartTime, holding the string passed to the constructor
 * unchanged, null included.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报首次启动时间 (yyyy-MM-dd HH:mm:ss)
 */
public class FirstStartTimeReq extends BaseReq {
	private String firstTime;

	public FirstStartTimeReq(String serviceName, boolean isPost, String firstTime) {
		super(serviceName, isPost);
		this.firstTime = firstTime;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("firstStartTime", firstTime);
		return map;
	}
}
