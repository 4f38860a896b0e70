/*
 * Registration screen where the user enters a phone, a password twice, a verification code and an
 * optional inviting phone. onClick checks these in a fixed order before loadHttp sends the
 * registration. The verification button starts a countdown for the entered phone, and the typed
 * code must equal the value stored in SPUtils under verification_code; changing the phone clears
 * both. On a success code, loadHttp sends a second registration request carrying the inviting
 * phone, stores the credentials in SPUtils and the UserConfig singleton, opens MainActivity and
 * finishes. The agreement label opens a web page in WebViewActivity.
 */
package com.talsalia.guangdwk.UI.activity.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.view.VerificationButton;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.Loginbean;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.KeywordUtil;
import com.talsalia.guangdwk.tools.Misc;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;
import com.talsalia.guangdwk.tools.Utils;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the context for SPUtils, toasts and navigation,
     * including inside the network callbacks.
     */
    private Context mContext;
    private EditText metPassword;
    private Button mbtnRegister;
    private EditText metSecondPsw;
    private String mPhone;
    private String mPassword;
    private String mSecondPsw;
    private EditText metPhone;
    private EditText intvite_mobile_edit;
    private EditText metVercode;
    private ProgressDialog mProgressDialog;
    private String mVerCode;
    private VerificationButton btn_varcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mContext = this;

        initView();
    }

    @Override
    public void initView() {
        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone discards both the entered code and the stored one, so a
                // code received for the previous number can no longer match. The stored value
                // becomes empty, which the register check never accepts, because an empty entered
                // code is rejected before the comparison.
                String verCode = metVercode.getText().toString().trim();
                if(!TextUtils.isEmpty(verCode)) {
                    //清空验证码
                    metVercode.setText("");
                    SPUtils.put(mContext, "verification_code", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        metPassword = (EditText) findViewById(R.id.et_user_psw);
        metSecondPsw = (EditText) findViewById(R.id.et_user_confirm_psw);
        intvite_mobile_edit = (EditText) findViewById(R.id.intvite_mobile);
        mbtnRegister = (Button) findViewById(R.id.btn_register);
        metVercode = (EditText) findViewById(R.id.et_user_vercode);

        mbtnRegister.setOnClickListener(this);

        btn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);
        btn_varcode.setOnClickListener(this);
        TextView tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("注册");
        ImageView leftTitle = (ImageView) findViewById(R.id.iv_title_left);
        leftTitle.setImageResource(R.drawable.icon_back);
        findViewById(R.id.iv_title_left).setOnClickListener(this);


        // KeywordUtil builds the agreement label from the resource text, given black as the colour
        // and the leading phrase as the keyword to match.
        SpannableString spannableString = KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.black),getString(R.string.register_user_agreement), "注册用户默认同意");
        tv_user_agreement.setText(spannableString);
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url","http://app.example/pageContent/show?version=1&platform=2&code=PAGE_REGISTRATION_AGREEMENT");
                intent.putExtra("title","广电悟空协议");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Read on every click before the switch, so the countdown and the register checks both use
        // the phone currently typed.
        mPhone = metPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_varcode:
                // 启动自定义按钮的发送验证码倒计时
                btn_varcode.startCountdown(mContext, mPhone);
                break;
            case R.id.btn_register:
                mPassword = metPassword.getText().toString().trim();
                mSecondPsw = metSecondPsw.getText().toString().trim();
                mVerCode = metVercode.getText().toString().trim();
                // Checks run in this order and stop at the first failure, showing one toast: phone
                // present, phone format per Utils.isPhone, password present, password length 6 to
                // 15 after trimming, confirmation equal, code present. For length, abc12 (5
                // characters) fails, abc123 (6) passes, and any 16-character password fails.
                if(TextUtils.isEmpty(mPhone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                } else if(!Utils.isPhone(mPhone)) {
                    TUtlis.showShort(mContext, "请输入正确的手机号码");
                } else if(TextUtils.isEmpty(mPassword)) {
                    TUtlis.showShort(mContext, "密码不能为空");
                } else if(!(mPassword.length()>=6 && mPassword.length()<=15)) {
                    TUtlis.showShort(mContext, "请输入6-15位密码");
                } else if(!TextUtils.equals(mPassword, mSecondPsw)) {
                    TUtlis.showShort(mContext, "两次输入的密码不一致,请重新输入");
                } else if(TextUtils.isEmpty(mVerCode)) {
                    TUtlis.showShort(mContext, "验证码不能为空");
                } else {
                    // The entered code must equal the stored value exactly. A mismatch shows a
                    // toast and returns without sending any request.
                    String vCode = (String) SPUtils.get(mContext, "verification_code", "");
                    if(!TextUtils.equals(vCode, mVerCode)) {
                        TUtlis.showShort(mContext, "验证码错误,请重新输入");
                        return;
                    }
                    // The inviting phone is optional and not checked; an empty string is passed on
                    // as it is.
                    String intviteMobile = intvite_mobile_edit.getText().toString().trim();
                    loadHttp(mPhone, mPassword, intviteMobile);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the verification button's countdown whenever the screen is no longer visible.
        btn_varcode.stopCountdown();
    }

    /**
     * Two requests are involved. AppActionImpl.Register decides the outcome through its code, and
     * only on code 1 is HttpRequestFactory.regist sent. The reply to that second request is parsed
     * into MyApplication's newUser and recorded as new_user_mobile and new_user_password.
     */
    private void loadHttp(final String phone, final String pwd, final String intviteMobile) {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        aai.Register(phone, pwd, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The JSON reply is mapped onto Loginbean. Codes not handled below, for example 0,
                // give the user no feedback at all.
                Loginbean lb = GsonUtils.getPerson(response, Loginbean.class);
                int code = lb.getCode();
                switch (code) {
                    case 1:// 成功
                        try {
                            // This second request is issued before the uid is parsed and is not
                            // waited for. Its callback runs later, independently of the storing
                            // and navigation below.
                            HttpRequestFactory.regist(phone, pwd, intviteMobile, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    Log.i("testlog", "注册成功");
                                    ResponseData<NewUser> data = new Gson().fromJson(json, new TypeToken<ResponseData<NewUser>>() {
                                    }.getType());
                                    MyApplication.getInstance().newUser = data.data;
                                    SPUtils.put(mContext,"new_user_mobile",phone);
                                    SPUtils.put(mContext,"new_user_password",pwd);
                                }
                            });
                            // If the uid is not numeric, Integer.valueOf throws inside the try,
                            // and the storing, navigation and finish are skipped even though the
                            // second request has already been sent. For example, a uid of 123 is
                            // stored as the string 123.
                            int uid = Integer.valueOf(lb.getData().getUid());
                            // user_phone is the key RechargeMode reads to sign recharge requests.
                            // user_psw holds the password after Misc.cryptDataByPwd, while pwd
                            // holds the trimmed input.
                            SPUtils.put(mContext, "user_phone", phone);
                            SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(pwd));
                            SPUtils.put(mContext, "user_uid", uid+"");
                            SPUtils.put(mContext, "pwd", pwd);
                            SPUtils.put(mContext, "uid", uid+"");

                            // UserConfig is a shared singleton, so these fields are seen by any
                            // code that reads it after registration.
                            UserConfig config = UserConfig.getInstance();
                            config.phone = phone;
                            config.pwd = pwd;
                            config.uid = uid+"";

                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            Common.hideDialog();
                            RegisterActivity.this.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:// 失败
                        // Codes 2 and 3 show the server's own message. Prefixing an empty string
                        // turns a null message into the text null.
                        Toast.makeText(getApplicationContext(), "" + lb.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 3:// 失败
                        Toast.makeText(getApplicationContext(), "" + lb.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // Codes 101 to 103 use the same wording RechargeMode shows for those codes.
                    case 101:
                        Toast.makeText(getApplicationContext(), "验证串错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 102:
                        Toast.makeText(getApplicationContext(), "参数不完整", Toast.LENGTH_SHORT).show();
                        break;
                    case 103:
                        Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, a timeout included, shows one generic request-failed toast,
                // and nothing is stored.
                Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
