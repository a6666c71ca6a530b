/*
 * Sends raceId, pn and ps. raceId goes into the map as a boxed Long and pn and ps as Integers.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class RaceCommentListReq extends BaseReq {
	private long raceId;
	private int pn;
	private int ps;

	public RaceCommentListReq(String serviceName, boolean isPost, long raceId, int pn, int ps) {
		super(serviceName, isPost);
		this.raceId = raceId;
		this.pn = pn;
		this.ps = ps;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("raceId", this.raceId);
		map.put("pn", pn);
		map.put("ps", ps);
		return map;
	}
}
