/*
 * Sends the recharge request for the card number and password supplied in the constructor list,
 * and turns each outcome into a user-facing message passed to the IGetResultCallBack. getData
 * reads the phone stored under user_phone and the agent_id from the raw aicall resource, then
 * signs the request with an MD5 of the phone, a fixed salt and the agent_id. Without a connection
 * it answers at once. Otherwise the OkHttp callback either maps a transport error to a message or
 * lets foramtData map the JSON code. The context must be the RechargeAcitivity, because a code of
 * 1 casts it in order to finish that screen.
 */
package com.talsalia.guangdwk.UI.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.balance.BalanceActivity;
import com.talsalia.guangdwk.imp.IMode;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.NetUtils;
import com.talsalia.guangdwk.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;

public class RechargeMode implements IMode {

    private Context mContext;
    /**
     * Index 0 is the card number and index 1 the card password. getData reads both by position, so
     * a list with fewer than two entries throws IndexOutOfBoundsException.
     */
    private ArrayList<String> params;

    public RechargeMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IMode.IGetResultCallBack callBack) {

        // If nothing is stored yet, an empty phone is still sent and signed. RegisterActivity
        // writes this key after a successful registration.
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        // The signature is the MD5 of phone, then salt, then agent_id, concatenated in that order.
        // A server rejection of the signature comes back as code 101.
        String code = MD5.toMD5(phone+"YOUR_SIGN_SALT"+agent_id);
        if(NetUtils.isConnected(mContext)) {
            OkHttpUtils.post()
                    .url("http://biz.example/icallApi.php")
                    .addParams("action", "RECHARGE")
                    .addParams("agent_id", agent_id)
                    .addParams("phone", phone)
                    .addParams("cardnum", params.get(0))
                    .addParams("cardpwd", params.get(1))
                    .addParams("code", code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A timeout yields the same text as success code 1, telling the user
                            // the recharge was submitted and to check the balance after two
                            // minutes. Any other error gives the retry message and prints the
                            // stack trace.
                            if(e instanceof SocketTimeoutException){
                                callBack.onResult("提交成功正在处理中，请在2分钟以后查询余额");
                            } else {
                                callBack.onResult("网络异常,请稍后重试");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            String result = foramtData(response);
                            callBack.onResult(result);
                        }
                    });
        } else {
            // No request is built when offline; the callback receives the not-connected message at
            // once.
            callBack.onResult("网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData(IMode.IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * 解析数据
     */
    private String foramtData(String data) {
        // Starts empty, so a null or empty body returns an empty message without any parsing.
        String resultStr = "";
        if(!TextUtils.isEmpty(data)) {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                // A parse failure, a body that is not an object, or a missing or non-numeric code
                // field all land in the catch below and become the generic network message.
                JsonObject object = parser.parse(data).getAsJsonObject();  //创建JsonObject对象
                int result = object.get("code").getAsInt();
                // Example: a body of {"code":3} gives the card-already-used message, while an
                // unlisted code such as 5 falls to the default network message.
                switch (result) {
                    case 1:
                        resultStr = "提交成功正在处理中，请在2分钟以后查询余额";
                        // On success the balance screen is opened and the recharge screen finished
                        // before the message is returned to the callback.
                        mContext.startActivity(new Intent(mContext, BalanceActivity.class));
                        ((RechargeAcitivity) mContext).finish();
                        break;
                    case 2:
                        resultStr = "卡号，卡密错误";
                        break;
                    case 3:
                        resultStr = "充值卡已被使用!";
                        break;
                    case 4:
                        resultStr = "充值账户错误!";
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
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                resultStr = "网络异常,请稍后再试";
            }

        }

        return resultStr;
    }
}
