/*
 * Sends mode, declaration, startTime and endTime. It adds entrants only when a value other than -1
 * was given.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class RaceAddReq extends BaseReq {
	private int mode;
	/**
	 * -1 is the marker for "not set", so the six-argument constructor never sends entrants.
	 * Passing -1 to the seven-argument constructor has the same effect.
	 */
	private int entrants = -1;
	private String declaration;
	private String startTime;
	private String endTime;

	public RaceAddReq(String serviceName, boolean isPost, int mode, String declaration, String startTime, String endTime) {
		super(serviceName, isPost);
		this.mode = mode;
		this.declaration = declaration;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public RaceAddReq(String serviceName, boolean isPost, int mode, String declaration, String startTime, String endTime, int entrans) {
		super(serviceName, isPost);
		this.mode = mode;
		this.declaration = declaration;
		this.startTime = startTime;
		this.endTime = endTime;
		this.entrants = entrans;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mode", mode);
		map.put("declaration", declaration);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		if (this.entrants != -1)
			map.put("entrants", entrants);
		return map;
	}

}
