/*
 * Login or registration reply: a status code, a message and a nested Data whose one field is the
 * user id, uid.
 */
package com.talsalia.guangdwk.bean;

/**
 * 登录/注册返回：code, msg, data.uid
 */
public class Loginbean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String uid;

		public String getUid() {
			return uid;
		}
	}
}
