/*
 * Handles sign-in. Input is checked in this order: empty phone, phone failing Utils.isPhone, empty
 * password, and password length outside 6 to 15. Valid input goes through two chained network
 * calls. AppActionImpl.Login returns a code parsed into Loginbean, and only on code 1 does
 * HttpRequestFactory.login run and return a ResponseData of NewUser. When that second reply
 * carries a non-empty userToken, the phone, password and uid are written to preferences and to the
 * shared UserConfig, MainActivity is started and this screen finishes. The forget and register
 * links each open their own activity.
 */
package com.talsalia.guangdwk.UI.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.register.RegisterActivity;
import com.talsalia.guangdwk.UI.activity.setpsw.SetPswActivity;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.Loginbean;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.Misc;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;
import com.talsalia.guangdwk.tools.Utils;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText metPhone;
    private EditText metPassword;
    private Button mbtnLogin;

    /**
     * Set from the trimmed fields on each login tap and passed to loadHttp, whose listeners
     * capture them as final parameters.
     */
    private String mPhone;
    private String mPassword;
    /**
     * Same object as this activity; the anonymous listeners use it for preferences and for
     * starting MainActivity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        initView();

    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metPassword = (EditText) findViewById(R.id.et_user_psw);

        mbtnLogin = (Button) findViewById(R.id.btn_login);
        mbtnLogin.setOnClickListener(this);

        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                startActivity(SetPswActivity.class);
                break;
            case R.id.btn_login:
                mPhone = metPhone.getText().toString().trim();
                mPassword = metPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    TUtlis.showToast(mContext, "手机号码不能为空");
                    return;
                }

                // Utils.isPhone decides which formats are accepted; a failing number stops here
                // before the password is looked at.
                if (!Utils.isPhone(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Bounds are inclusive: 6 and 15 characters pass, while 5 or 16 are rejected.
                if (mPassword.length() < 6||mPassword.length() > 15) {
                    Toast.makeText(this, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //登录
                loadHttp(this.mPhone, this.mPassword);

                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    //登录
    private void loadHttp(final String phone, final String pwd) {
        AppActionImpl aai = new AppActionImpl(this.getApplicationContext());
        aai.Login(phone, pwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                // The Volley JSONObject reply is mapped onto Loginbean; its code selects the
                // branch, and codes other than 1, 2, 3, 101, 102 and 103 show nothing at all.
                final Loginbean  lb =GsonUtils.getPerson(arg0, Loginbean.class);
                switch (lb.getCode()) {
                    case 1://登陆成功
                    try {
                        // The second login, on a separate request path, starts only after the
                        // first reports code 1; nothing is stored unless both succeed.
                        HttpRequestFactory.login(phone, pwd, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String json) {
                                // The anonymous TypeToken subclass keeps the generic type, so Gson
                                // fills data as a NewUser rather than a plain map.
                                ResponseData<NewUser> data = new Gson().fromJson(json, new TypeToken<ResponseData<NewUser>>() {
                                }.getType());
                                // Code 100015 shows the server's reason; any other code counts as
                                // success only if a token is present below.
                                if ("100015".equals(data.code)) {
                                    Toast.makeText(LoginActivity.this.getApplicationContext(), data.reason, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Assigned before the token check, so newUser is replaced even
                                    // when the login then fails, possibly with null.
                                    MyApplication.getInstance().newUser = data.data;
                                    if (data.data != null && !TextUtils.isEmpty(data.data.userToken)) {
                                        SPUtils.put(mContext,"new_user_mobile", phone);
                                        SPUtils.put(mContext,"new_user_password", pwd);

                                        // The uid comes from the first reply while the token came
                                        // from the second, so the stored account is built from
                                        // both responses.
                                        int uid = Integer.valueOf(lb.getData().getUid());
                                        SPUtils.put(mContext,"user_phone", phone);
                                        // user_psw holds the password after Misc.cryptDataByPwd,
                                        // while new_user_password and pwd keep it as typed.
                                        SPUtils.put(mContext,"user_psw", Misc.cryptDataByPwd(pwd));
                                        SPUtils.put(mContext,"user_uid", "" + uid);

                                        SPUtils.put(mContext,"pwd", pwd);
                                        SPUtils.put(mContext,"uid", "" + uid);

                                        // Keeps the same phone, pwd and uid in memory; the
                                        // number-change screen later reads pwd and uid from here
                                        // for its re-login.
                                        UserConfig instance = UserConfig.getInstance();
                                        instance.phone = phone;
                                        instance.pwd = pwd;
                                        instance.uid = "" + uid;

                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(intent);
                                        Common.hideDialog();
                                        finish();
                                        Toast.makeText(LoginActivity.this.getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(LoginActivity.this.getApplicationContext(), data.reason, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // These error codes and messages match the ones handled by the number-change
                // screen.
                case 101://验证串错误
                    Toast.makeText(getApplicationContext(), "验证串错误", Toast.LENGTH_SHORT).show();
                    break;
                case 102://参数不完整
                    Toast.makeText(getApplicationContext(), "参数不完整", Toast.LENGTH_SHORT).show();
                    break;
                case 103://接口请求错误
                    Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                    break;
                // Codes 2 and 3 show the server's message; appending "" turns a null msg into the
                // text "null" rather than passing null to the toast.
                case 2:
                    Toast.makeText(getApplicationContext(), lb.getMsg() + "", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), lb.getMsg() + "", Toast.LENGTH_SHORT).show();
                    break;
            }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network or server failure on the first request shows the same generic retry
                // message as a failure on the second.
                Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
