/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk;

public class BaiduException extends Exception {

	public BaiduException(String message) {
		super(message);
	}
}
