/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {

	public enum UIWidgetStyle {
		DEFAULT
	}

	private static SocialShare instance;

	public static synchronized SocialShare getInstance(Context context, String clientId) {
		if (instance == null) {
			instance = new SocialShare();
		}
		return instance;
	}

	/** Shares nothing and tells the listener the share is done. */
	public void show(View anchor, ShareContent content, UIWidgetStyle style,
			IBaiduListener listener) {
		if (listener != null) {
			listener.onComplete();
		}
	}
}
