/*
 * Membership level with an id, a name and a price, all strings and read only through getters.
 */
package com.talsalia.guangdwk.bean;

/**
 * 会员等级
 */
public class AgentInfo {
	private String id;
	private String name;
	private String price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
