/*
 * Sends a user's account, distribution, cash-out, payment and partner actions to one PHP endpoint
 * through a Volley request queue. The constructor fixes three values that later calls reuse: the
 * phone number read from UserConfig, an agent id read from a raw resource, and a signature from
 * MD5.toMD5 over that phone, a fixed string literal and the agent id. Every method follows the
 * same path. It builds a GET-style URL string with the action and its parameters for the log,
 * fills a map with the same parameters, and wraps the map in a NormalPostRequest added to the
 * queue. Results arrive later through the caller's listener or error listener. Register, Login and
 * VerifyCode sign with the phone they are given rather than the stored one.
 */
package com.talsalia.guangdwk.fxnet;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppActionImpl implements AppAction {
    /**
     * The queue comes from MyApplication when this field initializer runs, before the constructor
     * body. Each method only adds to it and none waits for a reply, so calls return at once and
     * responses may come back in any order relative to the calls that produced them.
     */
    RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
    private Context context;
    private String phone;
    private String agent_id;
    private String code;
    /**
     * phone, agent_id and code are assigned only here, so an instance keeps the phone number
     * UserConfig held when it was built. If the stored phone changes later, a new instance is
     * needed, or every method that uses the fields will keep sending the old number with the old
     * signature.
     */
    public AppActionImpl(Context context) {
        this.context=context;
        phone =UserConfig.getInstance().phone;
        // agent_id is read from the aicall raw resource, under the key held in the
        // setting_reg_agent_id string resource. It goes into every request and every signature, so
        // a wrong key here changes what all requests send.
        agent_id = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall),context.getString(R.string.setting_reg_agent_id));
        // Worked example: with phone "13800000000" and agent_id "A1", code is MD5.toMD5 of
        // "13800000000", then the fixed literal, then "A1", joined in that order. If UserConfig's
        // phone is null, Java string concatenation puts the text "null" in its place instead of
        // throwing.
        code=MD5.toMD5(phone+"SIGN_SALT_PLACEHOLDER"+agent_id);
    }

    /**
     * The signature here is computed from the username argument, not the stored phone. It
     * therefore matches the number being registered, whatever UserConfig held when this instance
     * was built.
     */
    @Override
    public void Register(final String username, final String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        // This StringBuffer URL is only written to the log. The request actually sent uses the
        // bare endpoint and the map below, so editing this string changes nothing that goes over
        // the network.
        strb.append("icallApi.php?action=REG&phone="+username);
        strb.append("&pwd="+password);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+ MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url = "http://api.example/"+strb.toString();
        // String.replace swaps every occurrence of "&pwd=" followed by the password. With password
        // "abc", the logged text shows "&pwd=***" where "&pwd=abc" was, while the map below still
        // carries "abc".
        Log.i("注册接口",url.replace("&pwd="+password,"&pwd=***"));

        // The map repeats every query key shown in the log and computes the same signature
        // expression a second time, so a change to a parameter has to be made in both places to
        // keep the log truthful.
        Map<String, String> map = new HashMap<>();
        map.put("action", "REG");
        map.put("phone", username);
        map.put("pwd", password);
        map.put("agent_id", agent_id);
        map.put("code", MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));

        // The listener and error listener are passed through unchanged, so parsing the JSONObject
        // and handling failures is entirely up to the caller.
        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Same sequence as Register with action LOGIN. The signature again uses the username argument,
     * so login works for a number other than the one stored at construction.
     */
    @Override
    public void Login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=LOGIN&phone="+username);
        strb.append("&pwd="+password);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+ MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url = "http://api.example/"+strb.toString();
        Log.i("登录接口",url.replace("&pwd="+password,"&pwd=***"));

        Map<String, String> map = new HashMap<>();
        map.put("action", "LOGIN");
        map.put("phone", username);
        map.put("pwd", password);
        map.put("agent_id", agent_id);
        map.put("code", MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * The phone parameter shadows the field inside this method, so every use of phone here,
     * including the one in the signature, is the argument rather than the stored number.
     */
    @Override
    public void VerifyCode(final String phone, final String vCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=SENDMSG&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&vcode="+vCode);
        // time is always sent as the literal "2"; the caller cannot change it through this method.
        strb.append("&time=2");
        strb.append("&code="+ MD5.toMD5(phone+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url = "http://api.example/"+strb.toString();
        Log.i("验证码接口",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "SENDMSG");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("vcode", vCode);
        map.put("time", "2");
        // vCode is not part of the signature, only phone and agent_id are, so the same code value
        // serves any vCode for that phone.
        map.put("code", MD5.toMD5(phone+"SIGN_SALT_PLACEHOLDER"+agent_id));

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * From here on, methods send the constructor's code with the stored phone, so the phone in
     * each request always matches the one its signature was computed from.
     */
    @Override
    public void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETUSER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取用户分销信息",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETUSER");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void SetFxUserName(final String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_UPLOADUSER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        // nickname is appended as given; neither the logged URL nor the map value is escaped here.
        strb.append("&nickname="+nickname);
        strb.append("&userico=");
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("testlog",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_UPLOADUSER");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("nickname", nickname);
        // userico is sent with an empty value on every call, so nickname is the only value the
        // caller supplies to FX_UPLOADUSER.
        map.put("userico", "");
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * The account argument goes out under the key acctnum, so the Java parameter name and the key
     * the endpoint receives differ.
     */
    @Override
    public void SetFxUserBank(final String atype, final String account, final String name,final String card_type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYACCT&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&atype="+atype);
        strb.append("&name="+name);
        strb.append("&acctnum="+account);
        strb.append("&card_type="+card_type);
        strb.append("&code="+code);

        String url = "http://api.example/"+strb.toString();
        // Two chained replaces hide name and acctnum in the log. With name "Li" and account
        // "6222", the text shows "&name=***" and "&acctnum=***", while the map keeps both real
        // values.
        Log.i("设置银行卡信息",url.replace("&name="+name,"&name=***").replace("&acctnum="+account,"&acctnum=***"));

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_APPLYACCT");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("atype", atype);
        map.put("name", name);
        map.put("acctnum", account);
        map.put("card_type", card_type);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETAPPLYACCT&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取银行卡信息",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETAPPLYACCT");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * money and paytype are strings passed on unchanged. Nothing here parses or checks the amount,
     * so its format is whatever the caller supplies.
     */
    @Override
    public void ApplyCash(String money,String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYCASH&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&money="+money);
        strb.append("&paytype="+paytype);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("申请提现",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_APPLYCASH");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("money", money);
        map.put("paytype", paytype);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Takes no arguments beyond the listeners; the request carries only the action, stored phone,
     * agent_id and code.
     */
    @Override
    public void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETAPPLYSET&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取最低提现",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETAPPLYSET");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * num and p pass through unchanged. GetAccountList and GetCashRecord send the same pair under
     * different action names.
     */
    @Override
    public void GetLower(final String num,final String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETLOWER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("下级会员",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETLOWER");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("num", num);
        map.put("p", p);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void GetAccountList(final String num,final String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETRBLIST&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("账户流水",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETRBLIST");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("num", num);
        map.put("p", p);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETLEVELGOODS&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取会员数据GetAgentInfo",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_GETLEVELGOODS");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Sends action FX_SETPAYPWD with type and paypwd. paypwd is masked in the log the same way pwd
     * is in Register and Login, and sent unmasked in the map.
     */
    @Override
    public void GetTestCodeInfo(final String type, final String paypwd ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_SETPAYPWD&phone="+phone);
        strb.append("&type="+type);
        strb.append("&paypwd="+paypwd);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取会员数据GetTestCodeInfo",url.replace("&paypwd="+paypwd,"&paypwd=***"));

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_SETPAYPWD");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("type", type);
        map.put("paypwd", paypwd);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * type is placed in the map before num and p, unlike the URL order. A HashMap keeps no
     * insertion order, so this ordering has no effect on the request.
     */
    @Override
    public void GetCashRecord(final String num, final String p,final String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYLOG&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&type="+type);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("查询提现记录",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_APPLYLOG");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("type", type);
        map.put("num", num);
        map.put("p", p);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * order_no is supplied by the caller; this class does not create order numbers, it only
     * forwards them with gid, paytype and otype.
     */
    @Override
    public void SetPayOrder(String order_no,String gid, String paytype,String otype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_PAYLEVELGOODS&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&order_no="+order_no);
        strb.append("&gid="+gid);
        strb.append("&paytype="+paytype);
        strb.append("&otype="+otype);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("提交后台生成订单",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_PAYLEVELGOODS");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("order_no", order_no);
        map.put("gid", gid);
        map.put("paytype", paytype);
        map.put("otype", otype);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * GetAlipayInfo and GetWechatInfo differ only in the action value, ALIPAY or WXPAY. Their
     * payment parameters come back in the JSON handed to the listener.
     */
    @Override
    public void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=ALIPAY&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取支付宝支付参数",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "ALIPAY");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=WXPAY&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("获取微信支付参数",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "WXPAY");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * PACKAGE takes no caller values. Its reply is handed to the listener as it comes, for
     * OrderPackageInfo to be called later with a chosen goodsid.
     */
    @Override
    public void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=PACKAGE&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("会员充值套餐",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "PACKAGE");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * goodsid is appended to the logged URL before order_no, although the parameter list has
     * order_no first; only the keys matter, since the map is what gets sent.
     */
    @Override
    public void OrderPackageInfo(final String order_no, final String goodsid, final String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=PACKAGEORDER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&goodsid="+goodsid);
        strb.append("&order_no="+order_no);
        strb.append("&paytype="+paytype);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.i("会员充值预付订单",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "PACKAGEORDER");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("goodsid", goodsid);
        map.put("order_no", order_no);
        map.put("paytype", paytype);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * The partner methods log with Log.e instead of Log.i, so their URLs show at error level even
     * on ordinary calls.
     */
    @Override
    public void  IsPartner ( Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_CHK_HEHUOREN&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.e("判断合伙人",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_CHK_HEHUOREN");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * phone2 is sent as tel next to the stored phone, so the request carries two numbers. The int
     * type is turned into text with type+"", for example 1 becomes "1".
     */
    @Override
    public void  ApplyPartner ( final String name, final String phone2 ,final int type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_BE_HEHUOREN&phone="+ phone);
        strb.append("&name="+name);
        strb.append("&tel="+phone2);
        strb.append("&type="+type);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.e("合伙人",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_BE_HEHUOREN");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("name", name);
        map.put("tel", phone2);
        // Map values must be strings, which is why the int type is concatenated with an empty
        // string here instead of put directly.
        map.put("type",type+"");
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void  GetPartnerData ( Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_INF_HEHUOREN&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.e("合伙人数据",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_INF_HEHUOREN");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Same sequence as ApplyCash, but with action FX_HHR_TIXIAN; money and paytype are again
     * forwarded without checks.
     */
    @Override
    public void  GetCommission ( final String money, final String paytype ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        //get请求连接
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_HHR_TIXIAN&phone="+phone);
        strb.append("&money="+money);
        strb.append("&paytype="+paytype);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url = "http://api.example/"+strb.toString();
        Log.e("合伙人会员佣金提现",url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_HHR_TIXIAN");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("money", money);
        map.put("paytype", paytype);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Unlike the other methods, this one builds the URL in one expression and passes it to
     * NormalPostRequest itself. The parameters therefore appear in the query string as well as in
     * the map.
     */
    public void  getShoppingAccount ( Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String url = "http://api.example/" + "icallApi.php?action=FXEXPLAIN&phone=" + phone + "&agent_id=" + agent_id + "&code=" + code;
        Log.e("购买说明", url);

        Map<String, String> map = new HashMap<>();
        map.put("action", "FXEXPLAIN");
        // this.phone is the stored field, the same value the other methods read as phone, since no
        // parameter here shadows it.
        map.put("phone", this.phone);
        map.put("agent_id", agent_id);
        map.put("code", code);

        NormalPostRequest request = new NormalPostRequest(url, map, listener, errorListener);
        requestQueue.add(request);
    }
}
