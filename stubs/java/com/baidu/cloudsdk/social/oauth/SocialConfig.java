/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

/** Holds no client ids: the stand-in is registered with no platform. */
public class SocialConfig {

	private static SocialConfig instance;

	public static synchronized SocialConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SocialConfig();
		}
		return instance;
	}

	public String getClientId(MediaType mediaType) {
		return "";
	}
}
