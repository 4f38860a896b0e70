/*
 * Resets a secondary password. The phone field is prefilled from UserConfig, and the verification
 * button starts a countdown for an 11-digit number. Commit validates the form locally and then
 * calls loadHttp with type "1" and the new password. A server code of 1 returns RESULT_OK and
 * closes the screen.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.view.VerificationButton;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.JRegBean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

import org.json.JSONObject;
import org.linphone.core.Log;

public class ReTakeAPwdActivity extends BaseActivity implements View.OnClickListener {
 private EditText et_phone;
 private EditText et_newpwd;
 private EditText et_repwd;
 private EditText et_pwd_key;
 private String newpwd;
 VerificationButton tv_pwd_key;

Button tv_retakea_commit;
ImageView mIvTitleLeft;
private SharedPreferences share;
int type=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retakeapwd);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		((TextView) findViewById(R.id.tv_title)).setText("重置二级密码");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		tv_retakea_commit= (Button) findViewById(R.id.tv_retakea_commit);
		tv_pwd_key = (VerificationButton) findViewById(R.id.tv_pwd_key);
		  et_phone = (EditText) findViewById(R.id.et_phone);
		  et_phone.setText(UserConfig.getInstance().phone);
		  et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		  et_repwd = (EditText) findViewById(R.id.et_repwd);
		  et_pwd_key = (EditText) findViewById(R.id.et_pwd_key);
		tv_pwd_key.setOnClickListener(this);
		tv_retakea_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_pwd_key:
			String num = et_phone.getText().toString().trim();
			// Only the length is checked: exactly 11 characters after trimming.
			if (num.length() == 11) {
				tv_pwd_key.startCountdown(this, num);
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_retakea_commit:
			/*
			 * 重置二级密码
			 * */
			String phone = et_phone.getText().toString().trim();
			String et_key = et_pwd_key.getText().toString().trim();
			// Validation order is phone, password length, password match, code present, code
			// matching, then network; each failure shows a message and stops.
			if(!phone.equals("")&&phone.length()==11){
				 newpwd  = et_newpwd.getText().toString().trim();
				String repwd = et_repwd.getText().toString().trim();
				// Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
				if (newpwd.length() >= 6 && newpwd.length() <= 20) {
					if(newpwd.equals(repwd)){
						
						if (TextUtils.isEmpty(et_key)) {
							TUtlis.showShort(this, "验证码不能为空");
							return;
						}
						// The typed code is compared with the value SPUtils holds under
						// verification_code, and a mismatch stops before any request is sent.
						String vCode = (String) SPUtils.get(this, "verification_code", "");
						if (!TextUtils.equals(vCode, et_key)){
							TUtlis.showShort(this, "验证码错误,请重新输入");
							return;
						}
						if(!NetWorkUtils.isNetWorkAvailable(ReTakeAPwdActivity.this)){
							Toast.makeText(ReTakeAPwdActivity.this,"网络连接失败,请检查你的网络设置!！",Toast.LENGTH_SHORT).show();
							return;
						}
						loadHttp("1",newpwd);
						
					}else{
						Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入长度为6~20位的密码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void initView() {
		
	}
		/**
		 * The parameter type shadows the int field of the same name; the request uses the string
		 * passed in.
		 */
		public void loadHttp(String type,String paypwd){
			AppActionImpl aai = new AppActionImpl(getApplicationContext());
			aai.GetTestCodeInfo(type, paypwd, new Response.Listener<JSONObject>() {
		 		
				@Override
		 		public void onResponse(JSONObject arg0) {
					// A null parse shows nothing. Otherwise the server's msg is always shown, and
					// only code 1 sets RESULT_OK before closing, so the caller can tell success
					// from failure.
					JRegBean jrb = GsonUtils.getPerson(arg0, JRegBean.class);
					if (jrb!=null) {
						Toast.makeText(getApplicationContext(), jrb.getMsg(),Toast.LENGTH_SHORT).show();
						if(jrb.getCode()==1){
							setResult(RESULT_OK);
							finish();
						}
				    }
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// The error is logged through the linphone Log before the failure toast.
					Log.e("erorr", arg0.toString());
					Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});
	}
}
