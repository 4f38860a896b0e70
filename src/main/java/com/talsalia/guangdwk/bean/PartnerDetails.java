/*
 * Groups three integer totals and a cash figure with three lists of Partner entries. The lists are
 * public and also have getters and setters, so either path can replace them.
 */
package com.talsalia.guangdwk.bean;

import java.util.List;

public class PartnerDetails {
	private int allDeal;
	private int allPrice;
	private int allChild;
	/**
	 * Setters store the given list itself, so later changes the caller makes to it show through
	 * here; each list stays null until it is set.
	 */
	public List<Partner> dailyDeal;
	public List<Partner> dailyPrice;
	public List<Partner> dailyChild;
	private int cash;

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getAllDeal() {
		return allDeal;
	}

	public void setAllDeal(int allDeal) {
		this.allDeal = allDeal;
	}

	public int getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(int allPrice) {
		this.allPrice = allPrice;
	}

	public int getAllChild() {
		return allChild;
	}

	public void setAllChild(int allChild) {
		this.allChild = allChild;
	}

	public List<Partner> getDailyDeal() {
		return dailyDeal;
	}

	public void setDailyDeal(List<Partner> dailyDeal) {
		this.dailyDeal = dailyDeal;
	}

	public List<Partner> getDailyPrice() {
		return dailyPrice;
	}

	public void setDailyPrice(List<Partner> dailyPrice) {
		this.dailyPrice = dailyPrice;
	}

	public List<Partner> getDailyChild() {
		return dailyChild;
	}

	public void setDailyChild(List<Partner> dailyChild) {
		this.dailyChild = dailyChild;
	}

}
