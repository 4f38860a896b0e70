/*
 * Grid entry holding a title, a local drawable resource id and an icon URL, all fixed in the
 * constructor and read through getters.
 */
package com.talsalia.guangdwk.bean;

/**
 * 更多功能格子：标题、本地图标，icon 为网络图标地址（非空时优先）
 */
public class MoreIcon {
	private String title;
	private int imgResId;
	private String icon;

	public MoreIcon(String title, int imgResId, String icon) {
		this.title = title;
		this.imgResId = imgResId;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getIcon() {
		return icon;
	}
}
