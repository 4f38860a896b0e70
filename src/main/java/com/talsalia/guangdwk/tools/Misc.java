/*
 * Encrypts a password with AES in ECB mode under a 128-bit key, the MD5 of that same password, and
 * returns unwrapped Base64.
 */
package com.talsalia.guangdwk.tools;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Misc {

	/**
	 * 用密码自身派生的密钥做 AES 加密，Base64 输出，用于本地保存
	 */
	public static String cryptDataByPwd(String pwd) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// The key depends only on pwd and ECB uses no IV, so the same password always gives
			// the same output.
			return Base64.encodeToString(cipher.doFinal(pwd.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
