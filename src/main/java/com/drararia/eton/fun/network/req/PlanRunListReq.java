/*
 * Sends pn, ps, longitude and latitude every time, plus sex and interestId unless they equal -1.
 * All values are ints and are set through the full constructor or the setters.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

public class PlanRunListReq extends BaseReq {

	private int pn;
	private int ps;

	private int longitude;
	private int latitude;
	private int sex;
	private int interestId;

	/**
	 * This constructor leaves every field at 0, so sex and interestId are sent as 0 unless setSex
	 * or setInterestId is called with -1.
	 */
	public PlanRunListReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	public PlanRunListReq(String serviceName, boolean isPost, int pn, int ps, int longitude, int latitude, int sex, int interestId) {
		super(serviceName, isPost);
		this.pn = pn;
		this.ps = ps;
		this.longitude = longitude;
		this.latitude = latitude;
		this.sex = sex;
		this.interestId = interestId;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pn", pn);
		map.put("ps", ps);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// -1 leaves the key out of the map, so, for example, sex -1 with interestId 3 sends
		// interestId but no sex.
		if(sex != -1) {
			map.put("sex", sex);
		}
		if(interestId != -1) {
			map.put("interestId", interestId);
		}
		return map;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public void setPs(int ps) {
		this.ps = ps;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

}
