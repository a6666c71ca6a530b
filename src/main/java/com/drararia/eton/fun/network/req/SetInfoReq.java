/*
 * Profile update parameters copied into a new map by toMap, under the same key names as the
 * matching User fields. Unlike LoginReq, the string fields have no default, so an unset string is
 * sent as a null value and an unset number as 0. toMap always emits all ten keys.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
 */
public class SetInfoReq extends BaseReq {
	private String nickName;
	private int sex;
	private int age;
	private int height;
	private int weight;
	/**
	 * No format is checked here; whatever string is set is sent as it is.
	 */
	private String birthday;
	private int interestId;
	private String signature;
	private String startTime;
	private String endTime;

	public SetInfoReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickName", nickName);
		map.put("sex", sex);
		map.put("age", age);
		map.put("height", height);
		map.put("weight", weight);
		map.put("birthday", birthday);
		map.put("interestId", interestId);
		map.put("signature", signature);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		return map;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
