/*
 * Sends requestTime, userId, pn and ps as four entries. For example, userId 5, pn 1 and ps 20 give
 * userId as a boxed Long and pn and ps as Integers.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class ActiveListReq extends BaseReq {
	private String requestTime;
	private long userId;
	private int pn;
	private int ps;

	public ActiveListReq(String serviceName, boolean isPost, String requestTime, long useId, int pn, int ps) {
		super(serviceName, isPost);
		this.requestTime = requestTime;
		this.userId = useId;
		this.pn = pn;
		this.ps = ps;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("requestTime", this.requestTime);
		map.put("userId", this.userId);
		map.put("pn", pn);
		map.put("ps", ps);
		return map;
	}
}
