/*
 * Uploads step records together with eId, longitude, latitude and lastSyncTime. toMap puts the
 * records under "sport" as a JSONArray built by setparams. For a POST that array is nested inside
 * the JSON body. For a GET, toUrl turns it into its JSON text in the query string.
 */
package com.drararia.eton.fun.network.req;

import com.drararia.eton.fun.bean.UserSport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncRingDataReq extends BaseReq{
	/**
	 * Starts empty, so "sport" is sent as [] until setSports is called. setSports keeps the given
	 * list itself, so later changes to that list show up in the next toMap.
	 */
	List<UserSport> sports = new ArrayList<UserSport>();
	private String eId = "";
	private double longitude = 0;
	private double latitude= 0;
	private String  lastSyncTime ="";
	
	public SyncRingDataReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {

		Map<String, Object> params = new HashMap<String, Object>();

		// String concatenation turns a null eId into the text "null" instead of a missing value.
		params.put("eId",eId+"");
		params.put("longitude",longitude);
		params.put("latitude",latitude);
		params.put("lastSyncTime",lastSyncTime);
		params.put("sport", setparams());

		return params;
	}
	
	/**
	 * One entry per record that setSports gave, with its steps, start and end.
	 */
	private JSONArray setparams() {
		JSONArray jarray = new JSONArray();
		for(UserSport sport:sports){
			JSONObject obj = new JSONObject();
			try {
				obj.put("steps", sport.getSteps());
				obj.put("startTime", sport.getStartTime());
				obj.put("endTime", sport.getEndTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jarray.put(obj);
		}
		return jarray;
	}

	public String geteId() {
		return eId;
	}

	public void seteId(String eId) {
		this.eId = eId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public List<UserSport> getSports() {
		return sports;
	}

	public void setSports(List<UserSport> sports) {
		this.sports = sports;
	}

}
