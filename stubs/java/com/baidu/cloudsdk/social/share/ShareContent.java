/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;
import android.location.Location;

public class ShareContent {

	private boolean needLocation;
	private Location location;
	private Bitmap imageData;
	private String title;
	private String content;
	private String linkUrl;

	public void setNeedLoacation(boolean needLocation) {
		this.needLocation = needLocation;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
