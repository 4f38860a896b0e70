/*
 * Holds one integer count, read through getCount.
 */
package com.talsalia.guangdwk.bean;

/**
 * 合伙人每日统计的一项
 */
public class Partner {
	private int count;

	public int getCount() {
		return count;
	}
}
