/*
 * Request body with the single key type; type stays 0 until setType is called, and no value is
 * checked.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 健康资讯列表，type 1 运动，2 睡眠
 */
public class HealthReq extends BaseReq {
	private int type;

	public HealthReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		return map;
	}

	public void setType(int type) {
		this.type = type;
	}
}
