/*
 * Login request parameters, each set through its own setter and copied into a new map by toMap.
 * toMap always emits all eleven keys. Strings default to empty and coordinates to 0, so an unset
 * field is sent as an empty value rather than left out. Latitude and longitude go in as boxed
 * doubles.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求：用户中心的账号信息，加上手机和位置信息
 */
public class LoginReq extends BaseReq {
	private String etonToken = "";
	private String euid = "";
	private String userName = "";
	private String password = "";
	private double latitude = 0;
	private double longitude = 0;
	private String cityName = "";
	private String address = "";
	private String province = "";
	private String mac = "";
	/**
	 * Each toMap call reads the fields afresh, so setters called afterwards affect only later
	 * maps.
	 */
	private String imei = "";

	public LoginReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("etonToken", etonToken);
		map.put("euid", euid);
		map.put("userName", userName);
		map.put("password", password);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("cityName", cityName);
		map.put("address", address);
		map.put("province", province);
		map.put("mac", mac);
		map.put("imei", imei);
		return map;
	}

	public void setEtonToken(String etonToken) {
		this.etonToken = etonToken;
	}

	/**
	 * euid is the only field with a getter, and it is kept as a string here.
	 */
	public String getEuid() {
		return euid;
	}

	public void setEuid(String euid) {
		this.euid = euid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
