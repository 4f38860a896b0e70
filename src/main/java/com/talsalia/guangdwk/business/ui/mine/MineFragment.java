/*
 * Builds the profile page: it shows the nickname, the wechat and alipay account and the mobile
 * number, and launches editors for them. The nickname comes from AccountFxInfo, and the other
 * values come from the app-wide NewUser held in MyApplication. Each click starts an editor
 * activity with its own request code. onActivityResult then routes the returned values to a server
 * request. A successful name change triggers a second name request that updates the local nickname
 * caches and the label. A successful account change triggers refreshUserInfo, which swaps in the
 * server's user and redraws through setData. The share text is fetched from a system parameter
 * when the view is created. Logout clears the stored credentials and restarts at the launcher.
 */
package com.talsalia.guangdwk.business.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.MyLauncherActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.JRegBean;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.model.SystemParam;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.service.PreloadingLogo;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.SPUtils;

import org.json.JSONObject;

public class MineFragment extends Fragment {
    /**
     * Request codes tie each editor launch to its branch in onActivityResult.
     */
    private static final int REQUESTCODE_NAME = 1;
    private static final int REQUESTCODE_WECHAT = 2;
    private static final int REQUESTCODE_ALIPAY = 3;
    private static final int REQUESTCODE_MOBILE = 4;
    /**
     * Stays empty until the system parameter reply succeeds; showShare uses the share_text
     * resource while it is empty.
     */
    private String shareContent="";
    /**
     * Snapshot of MyApplication's user, taken in setData; the wechat and alipay click handlers
     * prefill from it, so it reflects a refresh only after setData runs again.
     */
    private NewUser newUser;
    private AccountFxInfo afi;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.wechat_text)
    TextView wechatText;
    @BindView(R.id.alipay_text)
    TextView alipayText;
    @BindView(R.id.mobile_text)
    TextView mobileText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // afi must be set before setData runs, because setData reads its nickname.
        afi = AccountFxInfo.instace();
        View view = inflater.inflate(R.layout.fragment_mine,null);
        ButterKnife.bind(this,view);
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的");
        setData();
        // The request is asynchronous, so a share started before the reply arrives uses the
        // default text.
        HttpRequestFactory.getSystemParam("SHARE_WEIXIN_CONTENT", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "获取系统参数 " + response);
                ResponseData<SystemParam> tResponseData = new Gson().fromJson(response, new TypeToken<ResponseData<SystemParam>>() {}.getType());
                // Only a reply with result true replaces the share text; any other reply leaves
                // the previous value.
                if (tResponseData.result){
                    shareContent = tResponseData.data.paramValueDisplay;
                }
            }
        });
        return view;
    }

    private void setData() {
        newUser = MyApplication.getInstance().newUser;
        // Both an empty nickname and the literal string "null" count as missing and show the
        // placeholder name.
        if (!TextUtils.isEmpty(afi.nickname) && !"null".equals(afi.nickname)){
            nameText.setText(afi.nickname);
        }else{
            nameText.setText("求美名");
        }
        // 微信号
        if (newUser.getWechat()!=null){
            wechatText.setText(newUser.getWechat().account);
        }
        // 支付宝
        if (newUser.getAlipay()!=null){
            alipayText.setText(newUser.getAlipay().account);
        }
        // 手机号
        mobileText.setText(newUser.mobile);
    }

    private void refreshUserInfo() {
        HttpRequestFactory.getAgentInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String newResponse) {
                Log.i("testlog", "刷新用户信息 " + newResponse);
                ResponseData<NewUser> tResponseData = new Gson().fromJson(newResponse, new TypeToken<ResponseData<NewUser>>() {}.getType());
                NewUser refreshedUser = tResponseData.data;
                // A failure reply carries no user: the current one stays.
                if (refreshedUser == null) {
                    return;
                }
                // The previous user is kept so its token can be copied onto the refreshed one.
                NewUser preNewUser=MyApplication.getInstance().newUser;
                MyApplication.getInstance().newUser = refreshedUser;
                // The server's user object replaces the old one, but its userToken is overwritten
                // with the token held before the refresh.
                MyApplication.getInstance().newUser.userToken=preNewUser.userToken;
                // setData re-reads MyApplication's user, so both the newUser field and the labels
                // follow the refreshed data.
                setData();
            }
        });
    }

    // 新-修改姓名
    private void accountRealNameUpdate(final String name) {
        // Renaming takes two steps: this request goes first, and LoadHttp runs only if it reports
        // result true. The success toast depends on this step alone.
        HttpRequestFactory.accountRealNameUpdate(name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "新-修改姓名 " + response);
                ResponseData tResponseData = new Gson().fromJson(response, ResponseData.class);
                if (tResponseData.result){
                    // 老-修改姓名
                    LoadHttp(getActivity(), name);
                    Toast.makeText(getActivity(), "修改姓名成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    // 老-修改姓名
    public void LoadHttp(Context context, final String nickname) {
        // The error listener is empty, so a failed second request quietly leaves the nickname
        // caches and the label unchanged.
        AppActionImpl appAction = new AppActionImpl(context);
        appAction.SetFxUserName(nickname, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JRegBean bean = GsonUtils.getPerson(response, JRegBean.class);
                // A missing bean or a code other than 1 is treated as failure and changes nothing.
                if (bean != null && bean.getCode() == 1) {
                    Log.i("testlog", "老-修改姓名");
                    // UserConfig, AccountFxInfo and the label are updated together so that later
                    // reads, such as the clickName prefill, see the new name.
                    UserConfig.getInstance().nickname = nickname;
                    afi.nickname = nickname;
                    nameText.setText(afi.nickname);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editors closed with the back icon return no RESULT_OK and are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_NAME) {
                // "text" is the key EditTextActivity uses for its result.
                String nickname = data.getStringExtra("text");
                accountRealNameUpdate(nickname);
            }else if (requestCode == REQUESTCODE_WECHAT){
                // "account" and "name" are the keys EditCashAccountActivity uses for its result.
                final String account=data.getStringExtra("account");
                String name=data.getStringExtra("name");
                HttpRequestFactory.cashAccountAddWechat(account, name, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("testlog", "修改微信号 " + response);
                        ResponseData tResponseData = new Gson().fromJson(response, ResponseData.class);
                        if (tResponseData.result){
                            // The label is not set from the entered value; it updates only once
                            // refreshUserInfo brings back the server's copy of the user.
                            refreshUserInfo();
                            Toast.makeText(getActivity(), "修改微信号成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else if (requestCode == REQUESTCODE_ALIPAY){
                final String account=data.getStringExtra("account");
                String name=data.getStringExtra("name");
                HttpRequestFactory.cashAccountAddAlipay(account, name, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("testlog", "修改支付宝 " + response);
                        ResponseData tResponseData = new Gson().fromJson(response, ResponseData.class);
                        if (tResponseData.result){
                            refreshUserInfo();
                            Toast.makeText(getActivity(), "修改支付宝成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @OnClick(R.id.name_layout)
    void clickName(){
        Intent intent=new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("title", "修改姓名");
        intent.putExtra("name", "姓名");
        // The editor is prefilled with the current nickname from AccountFxInfo.
        intent.putExtra("text", afi.nickname);
        startActivityForResult(intent, REQUESTCODE_NAME);
    }
    @OnClick(R.id.wechat_layout)
    void clickWechat(){
        Intent intent=new Intent(getActivity(), EditCashAccountActivity.class);
        intent.putExtra("title", "修改微信号");
        // The prefill comes from the newUser snapshot taken at the last setData.
        intent.putExtra("account", newUser.getWechatAccount());
        intent.putExtra("name", newUser.getWechatName());
        startActivityForResult(intent, REQUESTCODE_WECHAT);
    }
    @OnClick(R.id.alipay_layout)
    void clickAlipay(){
        Intent intent=new Intent(getActivity(), EditCashAccountActivity.class);
        intent.putExtra("title", "修改支付宝账号");
        intent.putExtra("account", newUser.getAlipayAccount());
        intent.putExtra("name", newUser.getAlipayName());
        startActivityForResult(intent, REQUESTCODE_ALIPAY);
    }
    @OnClick(R.id.mobile_layout)
    void clickMobile(){
    }
    @OnClick(R.id.share_layout)
    void clickShare(){
        showShare();
    }
    @OnClick(R.id.logout)
    void clickLogout(){
        // The logout request's reply is only logged; logOut runs right away without waiting for
        // it.
        HttpRequestFactory.logout(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "退出成功 " + response);
            }
        });
        logOut();
    }
    // 退出
    private void logOut(){
        // Drops the app-wide user and blanks every stored login key by writing empty strings.
        MyApplication.getInstance().newUser = null;
        SPUtils.put(getActivity(),"user_phone","");
        SPUtils.put(getActivity(),"user_psw","");
        SPUtils.put(getActivity(),"user_uid","");
        SPUtils.put(getActivity(),"new_user_mobile", "");
        SPUtils.put(getActivity(),"new_user_password", "");
        // The launcher is started before MainActivity is closed, so the app lands on the launcher
        // screen.
        getActivity().startActivity(new Intent(getActivity(),MyLauncherActivity.class));
        MainActivity activity = MainActivity.getInstance();
        activity.exit();
        // Clears the AccountFxInfo data that setData and clickName read the nickname from.
        AccountFxInfo.instace().clean(getActivity());
        if(activity != null){
            activity.finish();
        }
    }


    /**
     * Fills the share dialog with the app name, the fetched or default text and a logo image path
     * built from PreloadingLogo's constants, then shows it.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl 跳转链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.talsalia.guangdwk");
        // text是分享文本
        if (!TextUtils.isEmpty(shareContent)){
            oks.setText(shareContent);
        }else{
            oks.setText(getString(R.string.share_text));
        }
        //图片路径
        oks.setImagePath(PreloadingLogo.DB_PATH+PreloadingLogo.IMAGE_NAME);
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.talsalia.guangdwk");
        // comment是我对这条分享的评论
        oks.setComment(getString(R.string.app_name));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.talsalia.guangdwk");

        // 启动分享GUI
        oks.show(getActivity());
    }

}
