/*
 * Holds the upline's nickname, phone and icon plus three integer counts, level1 to level3. Every
 * field is private and read only through getters; there are no setters.
 */
package com.talsalia.guangdwk.bean;

/**
 * 账户等级：上级信息和各级下线人数
 */
public class AccountLevel {
	private Parent parent;
	private int level1;
	private int level2;
	private int level3;

	public Parent getParent() {
		return parent;
	}

	public int getLevel1() {
		return level1;
	}

	public int getLevel2() {
		return level2;
	}

	public int getLevel3() {
		return level3;
	}

	public static class Parent {
		private String nickname;
		private String phone;
		private String icon;

		public String getNickname() {
			return nickname;
		}

		public String getPhone() {
			return phone;
		}

		public String getIcon() {
			return icon;
		}
	}
}
