/*
 * Keys for the Intent extras that describe a share: whether an image is included, the text, the
 * image URL, the target platform and the link.
 */
package com.drararia.eton.fun.share;

public class IntentParams {
	public static final String PARAM_WITHIMAGE = "image";//是否带有图片
	public static final String PARAM_SHARECONTENT = "shareContent";//分享的内容
	public static final String PARAM_SHAREIMAGE_URL = "shareImageUrl";//分享图片的Url
	public static final String PARAM_TARGET_PLATFORM = "target_platform";//目标平台
	public static final String PARAM_SHAREURL = "shareUrl";//分享的url
	
	
}
