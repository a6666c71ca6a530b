/*
 * Always sends raceId. It adds team only when it is non-null, so the three-argument constructor
 * never sends a team.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class RaceJoinReq extends BaseReq {

	private long raceId;
	private String team;

	public RaceJoinReq(String serviceName, boolean isPost, long raceId, String team) {
		super(serviceName, isPost);
		this.raceId = raceId;
		this.team = team;
	}

	public RaceJoinReq(String serviceName, boolean isPost, long raceId) {
		super(serviceName, isPost);
		this.raceId = raceId;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("raceId", raceId);
		if (team != null) {
			map.put("team", team);
		}
		return map;
	}

}
