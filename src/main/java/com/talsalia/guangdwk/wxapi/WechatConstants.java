package com.talsalia.guangdwk.wxapi;

/**
 * 微信支付参数，PreloadingHttp 会用服务端下发的值覆盖
 */
public class WechatConstants {

	// 应用ID
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号
	public static String MCH_ID = "YOUR_WECHAT_MCH_ID";
	// API密钥
	public static String API_KEY = "YOUR_WECHAT_API_KEY";
}
