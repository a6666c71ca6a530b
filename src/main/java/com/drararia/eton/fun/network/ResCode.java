/*
 * Negative integer codes that name failure kinds: unknown, network I/O, malformed URL, protocol,
 * unsupported encoding and cancellation.
 */
package com.drararia.eton.fun.network;

public class ResCode {
	// 未知错误
	public static final int CODE_UNKNOW_ERROR = -999;
	// 网络错误
	public static final int CODE_NET_IO_ERROR = -200;
	// URL错误
	public static final int CODE_NET_MAL_URL_ERROR = -201;
	// 网络传输错误
	public static final int CODE_NET_PRO_ERROR = -202;
	// 不支持的编码
	public static final int CODE_NET_UN_ENC_ERROR = -203;
	
	public final static int CODE_NET_CANCEL_ERROR = -500;
	
}//end class
