/*
 * Plain holder for account details: a nested AccountLevel, four cash amounts stored as strings, a
 * nickname, an avatar, a level name and a join time, each with a getter and a setter.
 */
package com.talsalia.guangdwk.bean;

public class AccountData {
	/**
	 * Every field stays null until its setter is called, because nothing here assigns a default.
	 */
	private AccountLevel level; // 账户等级信息
	/**
	 * Amounts are kept as text exactly as set; no parsing or formatting happens in this class.
	 */
	private String y_cash;
	private String d_cash;
	private String w_cash;
	private String z_cash;
	private String nickname;// 账户昵称
	private String icon;// 账户头像
	private String level_name; // 账户等级
	private String create_time;// 加入时间

	public String getY_cash() {
		return y_cash;
	}

	public void setY_cash(String y_cash) {
		this.y_cash = y_cash;
	}

	public String getD_cash() {
		return d_cash;
	}

	public void setD_cash(String d_cash) {
		this.d_cash = d_cash;
	}

	public String getW_cash() {
		return w_cash;
	}

	public void setW_cash(String w_cash) {
		this.w_cash = w_cash;
	}

	public String getZ_cash() {
		return z_cash;
	}

	public void setZ_cash(String z_cash) {
		this.z_cash = z_cash;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public AccountLevel getLevel() {
		return level;
	}

	public void setLevel(AccountLevel level) {
		this.level = level;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String creatTime) {
		this.create_time = creatTime;
	}

}
