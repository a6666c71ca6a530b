/*
 * Update check parameters: the app's package name and version code, and the ring's package name
 * and version code. toMap always puts all four into the map. Names stay null and codes stay 0
 * until set.
 */
package com.drararia.eton.fun.network.req;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查客户端和手环的更新
 */
public class UpdateappReq extends BaseReq {
	private String packageName;
	private int versionCode;
	private String ringPackageName;
	private int ringVersionCode;

	public UpdateappReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageName", packageName);
		map.put("versionCode", versionCode);
		map.put("ringPackageName", ringPackageName);
		map.put("ringVersionCode", ringVersionCode);
		return map;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setRingPackageName(String ringPackageName) {
		this.ringPackageName = ringPackageName;
	}

	public void setRingVersionCode(int ringVersionCode) {
		this.ringVersionCode = ringVersionCode;
	}
}
