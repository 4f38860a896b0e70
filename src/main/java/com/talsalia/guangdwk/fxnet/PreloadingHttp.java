/*
 * Fires six server requests when constructed and copies each answer either into the AccountFxInfo
 * held in afi or into the static payment settings of AlipayConstants and WechatConstants. Each
 * load method builds its own AppActionImpl, passes a success listener and an error listener, and
 * returns. Results are applied only inside the success listeners, and each listener writes its own
 * set of fields. Only the test-code listener passes afi to save, and errors in every loader are
 * only logged.
 */
package com.talsalia.guangdwk.fxnet;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.alipay.AlipayConstants;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.AccountFxInfobean;
import com.talsalia.guangdwk.bean.CashInfobean;
import com.talsalia.guangdwk.bean.JRegBean;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.LogUtils;
import com.talsalia.guangdwk.wxapi.WechatConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

public class PreloadingHttp {
	private Context context;
	/**
	 * Comes from AccountFxInfo.instace(); the user-info, cash, test-code and partner listeners
	 * write their results into this object.
	 */
	private AccountFxInfo afi;
	public PreloadingHttp(Context context){
		this.context = context;
		afi = AccountFxInfo.instace();
		// The catch covers only exceptions thrown while the requests are issued. A failing call
		// skips the loaders listed after it.
		try{
			LoadUserInfoHttp(context);
			loadHttp(context);
			loadTestCodeHttp(context);
			loadAlipayHttp(context);
			loadWechatHttp(context);
			loadPartner(context);

			
		}catch(Exception e){
			
		}
	}
	
	public void LoadUserInfoHttp(Context context){
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetFxUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.e("分销信息", response+"");
				// GsonUtils maps the raw JSON to AccountFxInfobean. A null result sends control to
				// the else branch, which reads the raw object directly.
				AccountFxInfobean afib = GsonUtils.getPerson(response, AccountFxInfobean.class);
				if(afib!=null){
						// Only code 1 copies data; any other code leaves afi unchanged.
						if(afib.getCode()==1){
						afi.y_cash = afib.getData().getY_cash();
						afi.d_cash = afib.getData().getD_cash();
						afi.w_cash = afib.getData().getW_cash();
						afi.z_cash = afib.getData().getZ_cash();
						afi.nickname = afib.getData().getNickname();
						afi.icon = afib.getData().getIcon();
						afi.create_time = afib.getData().getCreate_time();
						afi.level_name = afib.getData().getLevel_name();
						if("会员".equals(afi.level_name))
						{
							afi.isagent = true;
						}
						else
						{
							afi.isagent = false;
						}
						afi.parent_nickname = afib.getData().getLevel().getParent().getNickname();
						afi.parent_phone = afib.getData().getLevel().getParent().getPhone();
						afi.parent_icon = afib.getData().getLevel().getParent().getIcon();
						afi.level1= afib.getData().getLevel().getLevel1();
						afi.level2= afib.getData().getLevel().getLevel2();
						afi.level3 = afib.getData().getLevel().getLevel3();
						afi.nonmember = afib.getNum().getNonmember();
						afi.member = afib.getNum().getMember();
					// This check sets the final isagent value. Any level_name other than null, ""
					// or "null" gives true.
					if(Util.isNull(afi.level_name))
					{
						afi.isagent=false;
						
					}
					else
					{
						afi.isagent=true;
					}
						
						
					}
				}else{
					try {
						// Reached only when bean parsing returned null. A missing key throws
						// JSONException partway, so nickname may already be replaced while icon is
						// not.
						if(response.getInt("code")==3){
							JSONObject data = response.getJSONObject("data");
							afi.nickname = data.getString("nickname");
							afi.icon = data.getString("icon");
							afi.level_name = data.getString("level_name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("erorr", error.toString());
				}
			});
			
		
	}
	
	public void loadPartner(Context context){
		AppActionImpl aai = new AppActionImpl(context);
		aai.IsPartner(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// ispartner is true exactly when code is 1. A reply without a code throws and
					// leaves ispartner as it was.
					if (response.getInt("code") == 1) {
						afi.ispartner = true;
					} else {
						afi.ispartner = false;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
			}
		});
		
		
	}
	
	public void loadHttp(Context context){
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetCash(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				android.util.Log.i("获取最低提现", response+"");
				// The cash limits are copied only when parsing succeeds and code is 1; otherwise
				// the previous values stay.
				CashInfobean cib = GsonUtils.getPerson(response, CashInfobean.class);
				if(cib!=null){
					if(cib.getCode()==1){
						afi.min_price = cib.getData().getMin_price();
						afi.max_price = cib.getData().getMax_price();
						afi.day_price = cib.getData().getDay_price();
					}
				}
				
			
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("erorr", error.toString());
				}
			});
			
		
	}
	
		public void loadTestCodeHttp(Context context){
			AppActionImpl aai = new AppActionImpl(context);
			// Sends the fixed arguments "3" and "123456" and stores in islowerpwd whether the
			// reply parsed with code 1.
			aai.GetTestCodeInfo("3", "123456", new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					android.util.Log.i("获取会员数据", response+"");
					JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
					if(jrb!=null){
						if(jrb.getCode()==1){
							afi.islowerpwd = true;
						}else{
							afi.islowerpwd = false;
						}
					}else{
						afi.islowerpwd = false;
					}
					// Runs on every success response, including parse failures, so islowerpwd is
					// always set first. Whatever afi holds at that moment is passed to save.
					afi.save(context);
				
				}}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("erorr", error.toString());
					}
				});
				
			
	}
		
		public void loadAlipayHttp(Context context) {
			AppActionImpl aai = new AppActionImpl(context);
			aai.GetAlipayInfo(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// The three static values change only on code 1. A missing key stops
						// partway, so with a missing collection_account, PARTNER is already
						// replaced but SELLER is not.
						if (response.getInt("code") == 1) {
							JSONObject data = response.getJSONObject("data");
							AlipayConstants.PARTNER = data.getString("merchantid");
							AlipayConstants.SELLER = data.getString("collection_account");
							AlipayConstants.RSA_PRIVATE = data.getString("ad_pkey");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("erorr", error.toString());
				}
			});

		}

		public void loadWechatHttp(Context context) {
			AppActionImpl aai = new AppActionImpl(context);
			aai.GetWechatInfo(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// only the result code is logged; the response carries the API key
					android.util.Log.i("微信参数", "" + response.optInt("code"));
					try {
						// Same rule as the Alipay loader: values change only on code 1, and a
						// missing key leaves the later fields unchanged.
						if (response.getInt("code") == 1) {
							JSONObject data = response.getJSONObject("data");
							WechatConstants.APP_ID = data.getString("appid");
							WechatConstants.MCH_ID = data.getString("mchid");
							WechatConstants.API_KEY = data.getString("appkey");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("erorr", error.toString());
				}
			});

		}
}
