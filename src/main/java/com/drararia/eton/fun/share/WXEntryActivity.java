/*
 * Subclass of the Baidu SDK's WeixinShareActivity whose handleIntent simply delegates to the
 * parent.
 */
package com.drararia.eton.fun.share;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

public class WXEntryActivity extends WeixinShareActivity {
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
