/*
 * Resets a forgotten password: the user enters a phone number, an SMS code and a new password
 * twice. The code button hands the phone number to VerificationButton, which runs a countdown that
 * onStop cancels. On submit, onClick checks the fields in a fixed order and toasts the first
 * failure; the SMS code is compared with the value saved under verification_code in shared
 * preferences. Only when every check passes does loadHttp send a signed REPPWD request, with the
 * submit button disabled until a reply or an error comes back.
 */
package com.talsalia.guangdwk.UI.activity.setpsw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.view.VerificationButton;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.NormalPostRequest;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;
import com.talsalia.guangdwk.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码: 手机号 + 短信验证码 + 新密码
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText metPhone;
    private EditText metVercode;
    private EditText metPassword;
    private EditText metSecondPsw;
    private VerificationButton btn_varcode;
    private Button mbtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        ImageView leftTitle = (ImageView) findViewById(R.id.iv_title_left);
        leftTitle.setImageResource(R.drawable.icon_back);
        leftTitle.setOnClickListener(this);

        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metVercode = (EditText) findViewById(R.id.et_user_vercode);
        metPassword = (EditText) findViewById(R.id.et_user_psw);
        metSecondPsw = (EditText) findViewById(R.id.et_user_confirm_psw);
        btn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);
        btn_varcode.setOnClickListener(this);
        mbtnCommit = (Button) findViewById(R.id.btn_commit);
        mbtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the code button and submit use it; the back arrow
        // ignores it.
        String phone = metPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_varcode:
                // The phone goes to VerificationButton as typed; the checks below run only on
                // submit.
                btn_varcode.startCountdown(mContext, phone);
                break;
            case R.id.btn_commit:
                String verCode = metVercode.getText().toString().trim();
                String password = metPassword.getText().toString().trim();
                String secondPsw = metSecondPsw.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                } else if (!Utils.isPhone(phone)) {
                    TUtlis.showShort(mContext, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(verCode)) {
                    TUtlis.showShort(mContext, "验证码不能为空");
                } else if (!TextUtils.equals((String) SPUtils.get(mContext, "verification_code", ""), verCode)) {
                    TUtlis.showShort(mContext, "验证码错误,请重新输入");
                } else if (TextUtils.isEmpty(password)) {
                    TUtlis.showShort(mContext, "密码不能为空");
                } else if (password.length() < 6 || password.length() > 15) {
                    TUtlis.showShort(mContext, "请输入6-15位密码");
                } else if (!TextUtils.equals(password, secondPsw)) {
                    TUtlis.showShort(mContext, "两次输入的密码不一致,请重新输入");
                } else {
                    loadHttp(phone, password);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the running countdown whenever the screen leaves the foreground.
        btn_varcode.stopCountdown();
    }

    //重置密码
    private void loadHttp(String phone, String pwd) {
        String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
        Map<String, String> map = new HashMap<>();
        map.put("action", "REPPWD");
        map.put("phone", phone);
        map.put("pwd", pwd);
        map.put("agent_id", agent_id);
        // The signature covers phone and agent_id only; the new password travels in pwd and is not
        // part of code.
        map.put("code", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER" + agent_id));

        // Disabled so a second tap can't send another reset while this one is pending; both
        // listeners enable it again.
        mbtnCommit.setEnabled(false);
        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mbtnCommit.setEnabled(true);
                // Codes 101 to 103 get fixed messages; any other code except 1 shows the server's
                // msg, or a default failure text when msg is absent.
                switch (response.optInt("code")) {
                    case 1://重置成功, 返回登录
                        TUtlis.showShort(getApplicationContext(), "密码重置成功,请重新登录");
                        // Finishing returns to whichever screen opened this one.
                        finish();
                        break;
                    case 101:
                        TUtlis.showShort(getApplicationContext(), "验证串错误");
                        break;
                    case 102:
                        TUtlis.showShort(getApplicationContext(), "参数不完整");
                        break;
                    case 103:
                        TUtlis.showShort(getApplicationContext(), "接口请求错误");
                        break;
                    default:
                        TUtlis.showShort(getApplicationContext(), "" + response.optString("msg", "密码重置失败"));
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mbtnCommit.setEnabled(true);
                TUtlis.showShort(getApplicationContext(), "请求失败，请稍候再试");
            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
