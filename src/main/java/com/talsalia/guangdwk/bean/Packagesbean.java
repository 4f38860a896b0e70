/*
 * Reply pairing a status code with a list of Packages entries, both read through getters.
 */
package com.talsalia.guangdwk.bean;

import java.util.List;

/**
 * 语音套餐列表返回
 */
public class Packagesbean {
	private int code;
	private List<Packages> data;

	public int getCode() {
		return code;
	}

	public List<Packages> getData() {
		return data;
	}
}
