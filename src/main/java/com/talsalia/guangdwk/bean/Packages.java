/*
 * Voice package entry with an id, a description and a price, all strings and read through getters.
 */
package com.talsalia.guangdwk.bean;

/**
 * 语音套餐
 */
public class Packages {
	private String id;
	private String describe;
	private String price;

	public String getId() {
		return id;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPrice() {
		return price;
	}
}
