/*
 * Reuses the account record screen's paging and refresh, but requests cash records of type
 * CASH_TYPE and shows their status, time and amount.
 */
package com.talsalia.guangdwk.fenxiao;

import com.android.volley.Response;
import com.talsalia.guangdwk.fxnet.AppActionImpl;

import org.json.JSONObject;

// 提现记录: the account flow screen on the cash records
public class CashListActivity extends AccountListActivity {
	// 佣金提现记录
	private static final String CASH_TYPE = "1";

	@Override
	protected String getTitleText() {
		return "提现记录";
	}

	@Override
	protected String[] getKeys() {
		// In this list, status takes the title slot of the row layout.
		return new String[] {"status", "addtime", "money"};
	}

	@Override
	protected void request(AppActionImpl aai, String num, String page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		aai.GetCashRecord(num, page, CASH_TYPE, listener, errorListener);
	}
}
