/*
 * Reply pairing a status code with a PartnerDetails object.
 */
package com.talsalia.guangdwk.bean;

/**
 * 合伙人数据返回
 */
public class PartnerData {
	private int code;
	private PartnerDetails data;

	public int getCode() {
		return code;
	}

	public PartnerDetails getData() {
		return data;
	}
}
