/*
 * Sends a password change request for the phone number stored in preferences and turns the reply
 * into a message for the caller. getData reads the phone and an agent id and signs them with an
 * MD5 code. When the network is up it posts the new password, and it passes every outcome as one
 * string to IGetResultCallBack.onResult. foramtData maps the reply's code field to a message and,
 * on success, stores the new password locally. The list-data methods do nothing.
 */
package com.talsalia.guangdwk.UI.activity.changsepsw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.imp.IMode;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.LogUtils;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.NetUtils;
import com.talsalia.guangdwk.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 修改密码
 */
public class ChangePswMode implements IMode {
    private Context mContext;
    /**
     * Holds the passwords in the order ChangePswActivity builds them: old at index 0, new at index
     * 1; only index 1 is read here.
     */
    private ArrayList<String> params;

    public ChangePswMode(Context context, ArrayList<String> params) {
        this.mContext = context;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        //取电话号码
        String telephone = (String) SPUtils.get(mContext, "user_phone", "");

        //取代理商编号
        String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));

        // md5(phone + salt + agent_id)
        String code = MD5.toMD5(telephone + "YOUR_SIGN_SALT" + agent_id);
        LogUtils.d("code:" + code);

        // Without a connection no request is made and the callback gets the not-connected message
        // at once.
        if (NetUtils.isConnected(mContext)) {
            //修改密码
            OkHttpUtils.post().url("http://api.example/icallApi.php")
                    .addParams("action", "REPPWD")
                    .addParams("phone", telephone)
                    .addParams("pwd", params.get(1))
                    .addParams("agent_id", agent_id)
                    .addParams("code", code).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Request failures give the same network-error text that foramtData uses for
                    // replies it cannot read.
                    callBack.onResult("网络异常,请稍后再试");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    String result = foramtData(response);
                    callBack.onResult(result);
                }
            });
        } else {
            callBack.onResult("网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    //解析数据
    private String foramtData(String response) {
        String resultStr = "";
        LogUtils.d("改密:" + response + "oooooo");
        // An empty reply skips parsing and returns an empty string.
        if (!TextUtils.isEmpty(response)) {
            try {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();
                switch (code) {
                    case 1:
                        // Success requires a data object containing newpwd; if either is missing,
                        // the exception lands in the catch and no password is stored. The value
                        // stored is params index 1, the one that was sent, not the server's
                        // newpwd. ChangePswActivity compares the next old password against it.
                        JsonObject jsonObjectdata = jsonObject.get("data").getAsJsonObject();
                        jsonObjectdata.get("newpwd").getAsString();
                        SPUtils.put(mContext, "new_user_password", params.get(1));
                        resultStr = "密码修改成功";
                        break;
                    case 2:
                        resultStr = "修改失败!";
                        break;
                    case 3:
                        resultStr = "用户信息错误!";
                        break;
                    case 101:
                        resultStr = "验证串错误!";
                        break;
                    case 102:
                        resultStr = "参数不完整!";
                        break;
                    case 103:
                        resultStr = "接口请求错误!";
                        break;
                    // Any code not listed, e.g. 4, falls back to the network-error message.
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                // Malformed JSON or a missing code field also ends up here.
                resultStr = "网络异常,请稍后再试";
            }
        }
        return resultStr;
    }
}
