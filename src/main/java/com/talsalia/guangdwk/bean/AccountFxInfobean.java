/*
 * Reply holding a status code, the account data, and member and non-member counts, with the counts
 * kept as strings; every field is read through its getter.
 */
package com.talsalia.guangdwk.bean;

/**
 * 分销信息返回（FX_GETUSER）
 */
public class AccountFxInfobean {
	private int code;
	private AccountData data;
	private Num num;

	public int getCode() {
		return code;
	}

	public AccountData getData() {
		return data;
	}

	public Num getNum() {
		return num;
	}

	/**
	 * 会员和非会员人数
	 */
	public static class Num {
		private String nonmember;
		private String member;

		public String getNonmember() {
			return nonmember;
		}

		public String getMember() {
			return member;
		}
	}
}
