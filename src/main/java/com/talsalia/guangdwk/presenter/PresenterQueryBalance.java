/*
 * Posts a BALANCE action with the saved phone, the agent id read from the aicall raw properties
 * file, and an MD5 signature built from them. On code 1 with a data object, the view gets four
 * strings in a fixed order. Otherwise the server's msg is toasted and passed along with a null
 * list. A network error toasts a fixed message and passes an empty message with null.
 */
package com.talsalia.guangdwk.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.fxnet.NormalPostRequest;
import com.talsalia.guangdwk.imp.IView;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额查询: gives the view [balance, validity, package name, package time], or null on failure.
 */
public class PresenterQueryBalance {

    private Context mContext;
    private IView mView;

    public PresenterQueryBalance(Context context, IView view) {
        mContext = context;
        mView = view;
    }

    public void requestEvent() {
        // With no saved phone this is "", and the request is still sent with it.
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        // getValueForPro closes the raw stream itself and returns null if reading fails.
        String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall),
                mContext.getString(R.string.setting_reg_agent_id));

        Map<String, String> map = new HashMap<>();
        map.put("action", "BALANCE");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        // The code is the lowercase hex MD5 of phone, the fixed string and agent_id concatenated
        // in that order; changing the order or any part changes the value sent.
        map.put("code", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER" + agent_id));

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // optInt gives 0 when code is absent or not numeric, so such replies take
                        // the failure branch.
                        if (response.optInt("code") == 1 && data != null) {
                            ArrayList<String> list = new ArrayList<String>();
                            // optString gives "" for a missing field, so a success list always has
                            // four entries, indexed 0 to 3 in this order.
                            list.add(data.optString("balance"));
                            list.add(data.optString("validity"));
                            list.add(data.optString("package_name"));
                            list.add(data.optString("package_time"));
                            mView.setListData("", list);
                        } else {
                            String msg = response.optString("msg");
                            TUtlis.showToast(mContext, msg);
                            // A null list tells the view the query failed; the first argument
                            // carries the server's msg, which may be empty.
                            mView.setListData(msg, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TUtlis.showToast(mContext, "网络异常,请稍后再试");
                        // Network failures also pass a null list, here with an empty message.
                        mView.setListData("", null);
                    }
                });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread.
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
