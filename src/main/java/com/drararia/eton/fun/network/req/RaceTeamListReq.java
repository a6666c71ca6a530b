/*
 * Sends raceId and pn, both as boxed Integers; no other parameters are sent.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class RaceTeamListReq extends BaseReq {

	private int raceId;
	private int pn;

	public RaceTeamListReq(String serviceName, boolean isPost, int raceId, int pn) {
		super(serviceName, isPost);
		this.raceId = raceId;
		this.pn = pn;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("raceId", raceId);
		map.put("pn", pn);
		return map;
	}
}
