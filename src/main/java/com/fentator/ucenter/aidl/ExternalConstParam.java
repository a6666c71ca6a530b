/*
 * Shared constants: extra keys and values for token broadcasts, result codes for fetching user
 * info, activation states, and broadcast action names. Both ends of a broadcast compare these
 * values literally, so they must use identical strings and numbers.
 */
package com.fentator.ucenter.aidl;

public class ExternalConstParam {

	/**
	 * 广播的data
	 */
	public static final String BROADCAST_DATA="broadcastdata";
	/**
	 * 广播的请求类型
	 */
	public static final String APP_REQUEST_TYPE="app_request_type";
	/**
	 * 百度token的状态
	 */
	public static final String BAIDU_TOKEN_STATUS="baidu_token_status";
	
	/**
	 * 获取Token
	 */
	public static final String GET_BAIDU_TOKEN ="getBaiduToken";
	
	public static final String GET_BAIDU_TOKEN_EXCEPTION="exception";
	/**
	 * 获取用户信息失败
	 */
	public static final int GETUSERINFO_FAIL=0;
	/**
	 * 获取用户信息成功
	 */
	public static final int GETUSERINFO_SUCCESS=1;
	/**
	 * 当前账户是激活用户
	 */
	public static final int IS_ACTIVESTATE=1;
	/**
	 * 当前账号不是激活用户
	 */
	public static final int IS_NOT_ACTIVESTATE=0;
	/**************************广播action*****************************/
	/**
	 * ETON云平台的intent
	 */
	public static final String ETONCLOUD="EC";
	/**
	 * ETON用户退出的intent
	 */
	public static final String ACTION_INTENT_USEREXIT="com.fentator.ucenter.userexit";
	/**
	 * ETON论坛
	 */
	public static final String ETONBBS="EB";
	
	
}
