package com.talsalia.guangdwk.bean;

/**
 * 只含 code 和 msg 的通用返回
 */
public class JRegBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
