/*
 * Phone-book entry pairing a name with a phone number; both are set once in the constructor and
 * only read afterwards.
 */
package com.talsalia.guangdwk.bean;

/**
 * 手机通讯录联系人
 */
public class ContactInfo {
	private String name;
	private String phone;

	public ContactInfo(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
