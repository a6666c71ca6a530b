/*
 * Callers assign the public fields and then send the request. toMap sends merit as advantage and
 * defect as advice, and stamps updateTime with the current time in yyyy-MM-dd HH:mm:ss.
 */
package com.drararia.eton.fun.network.req;

import com.drararia.eton.fun.network.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeedbackReq extends BaseReq {
	public String merit = "";
	public String defect = "";
	public String contact = "";

	public FeedbackReq(String serviceName, boolean isPost) {
		super(serviceName, isPost);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("advantage", merit);
		params.put("advice", defect);
		params.put("contact", contact);
		// toMap reads the clock on every call, so each URL or body built from it carries a fresh
		// time.
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
		params.put("updateTime", dateStr);
		return params;
	}
}
