/*
 * Splits a raw payment reply on "};" and keeps the resultStatus and result values; a field missing
 * from the reply stays null.
 */
package com.talsalia.guangdwk.alipay;

/**
 * 解析支付结果 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String item : rawResult.split("\\};")) {
			// resultStatus is tested first because it also starts with "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	// 取 key={value} 中的 value
	private String getValue(String content, String key) {
		// Adding 2 skips the "={" after the key; only the last item still ends with "}", hence the
		// endsWith check.
		String value = content.substring(key.length() + 2);
		return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
