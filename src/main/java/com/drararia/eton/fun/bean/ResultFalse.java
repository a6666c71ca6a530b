/*
 * Plain holder for a failed request's error code and message; the setters store values unchecked,
 * and msg stays null until it is set.
 */
package com.drararia.eton.fun.bean;

/**
 * 
 * @ClassName: ResultFalse
 * @Description: 请求失败时的返回结果，JsonUtils.JsonToObj 从返回的 errCode、msg 取值
 * 
 */
public class ResultFalse {
	private int errCode;
	private String msg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
