/*
 * Holds the merchant partner id, seller account and RSA key strings as mutable static fields for
 * payment code to read.
 */
package com.talsalia.guangdwk.alipay;

public class AlipayConstants {

	// 商户PID
	public static String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static String SELLER = "YOUR_SELLER_ID";
	// 商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// RSA公钥
	public static String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";
}
