/*
 * Reply with a status code and withdrawal limits: minimum, maximum and per-day amounts, each a
 * string, so callers must parse them before comparing.
 */
package com.talsalia.guangdwk.bean;

/**
 * 提现限额返回（FX_GETAPPLYSET）
 */
public class CashInfobean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String min_price;
		private String max_price;
		private String day_price;

		public String getMin_price() {
			return min_price;
		}

		public String getMax_price() {
			return max_price;
		}

		public String getDay_price() {
			return day_price;
		}
	}
}
