/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** No WeChat reply ever comes to the stand-in, so there is nothing to handle. */
	protected boolean handleIntent() {
		return false;
	}
}
