/* Stand-in for Baidu's social share SDK (com.baidu.cloudsdk), which no registry serves. */
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	BAIDU
}
