/*
 * Builds and signs the Alipay order string. getOrderInfo joins key="value" pairs with &: partner
 * and seller come from AlipayConstants, and service, payment type, charset and a 30-minute timeout
 * are fixed. sign returns a Base64 SHA1withRSA signature of that string. getSignType supplies the
 * matching sign_type pair.
 */
package com.talsalia.guangdwk.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单串的拼装和 RSA 签名
 */
public class AlipayMain {

	/**
	 * 拼装订单信息
	 */
	public String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		// 签约合作者身份ID
		sb.append("partner=\"").append(AlipayConstants.PARTNER).append("\"");
		// 签约卖家支付宝账号
		sb.append("&seller_id=\"").append(AlipayConstants.SELLER).append("\"");
		// 商户网站唯一订单号
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		// 服务器异步通知页面路径
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// 未付款交易的超时时间
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 用 AlipayConstants.RSA_PRIVATE（PKCS8）做 SHA1withRSA 签名，失败返回 null
	 */
	public String sign(String content) {
		try {
			// The key constant holds the Base64 form of a PKCS8 key; any decode, key or signing
			// error ends in the catch and yields null, so callers must check for null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(AlipayConstants.RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no newlines inside it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
