/*
 * Declares the distribution-service calls in callback style: each method takes its request fields,
 * then a Volley success listener that receives a parsed JSONObject and an error listener for
 * failures. No method returns a value, so callers get results only through those two listeners.
 * Most fields are strings; ApplyPartner's type is the only int.
 */
package com.talsalia.guangdwk.fxnet;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 分销接口（icallApi.php），实现见 AppActionImpl
 */
public interface AppAction {
	/**
	 * Register and Login take the same two credential strings; what the reply holds is up to the
	 * implementation.
	 */
	void Register(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void Login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void VerifyCode(String phone, String vCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	/**
	 * Calls with no field before the listeners carry only the listeners; any account context must
	 * come from the implementation.
	 */
	void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void SetFxUserName(String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void SetFxUserBank(String atype, String account, String name, String card_type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void ApplyCash(String money, String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	/**
	 * GetLower, GetAccountList and GetCashRecord share the num and p string pair, and
	 * GetCashRecord adds a type.
	 */
	void GetLower(String num, String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetAccountList(String num, String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetTestCodeInfo(String type, String paypwd, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetCashRecord(String num, String p, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	/**
	 * SetPayOrder and OrderPackageInfo both pass an order_no with a goods field and a paytype
	 * string.
	 */
	void SetPayOrder(String order_no, String gid, String paytype, String otype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void OrderPackageInfo(String order_no, String goodsid, String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void IsPartner(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void ApplyPartner(String name, String phone2, int type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetPartnerData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	void GetCommission(String money, String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
