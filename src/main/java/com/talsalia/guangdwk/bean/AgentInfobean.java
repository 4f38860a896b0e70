/*
 * Reply pairing a status code with a list of AgentInfo levels, both read through getters.
 */
package com.talsalia.guangdwk.bean;

import java.util.List;

/**
 * 会员等级列表返回
 */
public class AgentInfobean {
	private int code;
	private List<AgentInfo> data;

	public int getCode() {
		return code;
	}

	public List<AgentInfo> getData() {
		return data;
	}
}
