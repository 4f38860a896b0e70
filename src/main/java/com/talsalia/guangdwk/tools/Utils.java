/*
 * Static helpers that check a mainland mobile number, build the money display text and test
 * whether one package is installed.
 */
package com.talsalia.guangdwk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

	/**
	 * 大陆11位手机号
	 */
	public static boolean isPhone(String phone) {
		// Requires a 1, then a digit from 3 to 9, then nine more digits. 13800000001 passes;
		// 12800000000 and ten-digit numbers fail; null gives false.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 金额显示为 "¥ 12.50"，空值按0，非数字原样跟在符号后
	 */
	public static String format2ShowMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			money = "0";
		}
		try {
			// Rounds HALF_UP to two places: "12.5" gives "¥ 12.50" and "1.005" gives "¥ 1.01".
			return "¥ " + new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			// Text that does not parse, including a blank string that trims to empty, is echoed as
			// given after the symbol.
			return "¥ " + money;
		}
	}

	/**
	 * 是否安装了支付宝
	 */
	public static boolean isAlipayInstalled(Context context) {
		try {
			// Looking up the fixed package name throws NameNotFoundException when it is absent,
			// and that exception is the only route to false.
			context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
