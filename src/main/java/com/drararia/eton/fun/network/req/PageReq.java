/*
 * Always sends pn and ps. It adds accessTime only when the five-argument constructor was given a
 * non-null value; the four-argument constructor leaves it null.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 带分页信息的请求
 */
public class PageReq extends BaseReq {

	private int pn;
	private int ps;
	private String accessTime;

	public PageReq(String serviceName, boolean isPost, int pn, int ps, String accessTime) {
		super(serviceName, isPost);
		this.pn = pn;
		this.ps = ps;
		this.accessTime = accessTime;
	}

	public PageReq(String serviceName, boolean isPost, int pn, int ps) {
		super(serviceName, isPost);
		this.pn = pn;
		this.ps = ps;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pn", pn);
		map.put("ps", ps);
		if(accessTime != null) {
			map.put("accessTime", accessTime);
		}
		return map;
	}

}
