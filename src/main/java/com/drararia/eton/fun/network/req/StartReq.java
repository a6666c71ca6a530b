/*
 * Request body with the single key m. The value is stored and sent exactly as set, with no
 * encoding done here, and is empty until setM is called.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 开机上报：m 为 XorPlus 加密后的终端信息
 */
public class StartReq extends BaseReq {
	private String m = "";

	public StartReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("m", m);
		return map;
	}

	public void setM(String m) {
		this.m = m;
	}
}
