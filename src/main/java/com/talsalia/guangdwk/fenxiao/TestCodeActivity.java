/*
 * Gates bank-card management and partner withdrawal behind a secondary password, switching between
 * three panels of one layout. showPwd picks set mode (password plus confirmation) or verify mode
 * (with a forgot link) from afi.islowerpwd, and each successful check leads to onPwdPassed.
 * Setting or resetting the password turns islowerpwd on and saves it, so later visits verify
 * instead. Bank details and the commission figure are read from, and written to, the same
 * AccountFxInfo instance.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.JRegBean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.tools.GsonUtils;

import org.json.JSONObject;

/**
 * 二级密码: 未设置时设置(type 1), 已设置时验证(type 2). 通过后按 extra
 * load_type 1 进入银行卡管理, is_agent 3 进入合伙人佣金提现, 否则返回 RESULT_OK
 */
public class TestCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the reset-password screen, matched in onActivityResult.
	 */
	private static final int RETAKE_PWD = 1;
	// 银行卡账户 / 提现到银行卡
	private static final String ATYPE_BANK = "1";
	private static final String PAYTYPE_BANK = "1";
	private TextView tv_title;
	private LinearLayout ll_pwd;
	private LinearLayout ll_bank;
	private LinearLayout ll_withdrawal;
	private EditText et_pay_pwd;
	private EditText et_pay_repwd;
	private TextView tv_forget;
	private Button btn_pwd_commit;
	private EditText et_bank_type;
	private EditText et_bank_num;
	private EditText et_bank_name;
	private TextView tv_commission;
	private EditText et_money;
	private ImageView mIvTitleLeft;
	/**
	 * Its islowerpwd flag chooses set mode or verify mode; bank fields and c_cash are also read
	 * from it.
	 */
	private AccountFxInfo afi;
	private int load_type;
	private int is_agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_code);
		afi = AccountFxInfo.instace();
		// Both extras default to 0. onPwdPassed checks load_type before is_agent, so load_type 1
		// wins when both are set.
		load_type = getIntent().getIntExtra("load_type", 0);
		is_agent = getIntent().getIntExtra("is_agent", 0);
		initView();
		showPwd();
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_withdrawal = (LinearLayout) findViewById(R.id.ll_withdrawal);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_pay_repwd = (EditText) findViewById(R.id.et_pay_repwd);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		btn_pwd_commit = (Button) findViewById(R.id.btn_pwd_commit);
		et_bank_type = (EditText) findViewById(R.id.et_bank_type);
		et_bank_num = (EditText) findViewById(R.id.et_bank_num);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		tv_commission = (TextView) findViewById(R.id.tv_commission);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_forget.setOnClickListener(this);
		btn_pwd_commit.setOnClickListener(this);
		findViewById(R.id.btn_bank_commit).setOnClickListener(this);
		findViewById(R.id.btn_withdrawal).setOnClickListener(this);
	}

	/* 设置或验证二级密码 */
	private void showPwd() {
		ll_pwd.setVisibility(View.VISIBLE);
		ll_bank.setVisibility(View.GONE);
		ll_withdrawal.setVisibility(View.GONE);
		// Both fields are cleared each time the panel is shown, including after a reset returns.
		et_pay_pwd.setText("");
		et_pay_repwd.setText("");
		if (afi.islowerpwd) {
			tv_title.setText("验证二级密码");
			et_pay_repwd.setVisibility(View.GONE);
			tv_forget.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("设置二级密码");
			et_pay_repwd.setVisibility(View.VISIBLE);
			tv_forget.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_forget:
			startActivityForResult(new Intent(this, ReTakeAPwdActivity.class), RETAKE_PWD);
			break;
		case R.id.btn_pwd_commit:
			commitPwd();
			break;
		case R.id.btn_bank_commit:
			saveBank();
			break;
		case R.id.btn_withdrawal:
			withdrawal();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重置二级密码成功后改为验证
		if (requestCode == RETAKE_PWD && resultCode == RESULT_OK) {
			afi.islowerpwd = true;
			afi.save(this);
			showPwd();
		}
	}

	private void commitPwd() {
		String pwd = et_pay_pwd.getText().toString().trim();
		if (afi.islowerpwd) {
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "请输入二级密码", Toast.LENGTH_SHORT).show();
				return;
			}
			loadPwdHttp("2", pwd);
		} else {
			// Only a new password gets the 6-to-20 length rule; verify mode rejects nothing but
			// empty input. For example, a 5-character entry is refused when setting but is sent
			// when verifying.
			if (pwd.length() < 6 || pwd.length() > 20) {
				Toast.makeText(this, "请输入长度为6~20位的密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The confirmation is trimmed before comparison, just as the password is.
			if (!pwd.equals(et_pay_repwd.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			loadPwdHttp("1", pwd);
		}
	}

	/**
	 * type "1" sets the password and "2" verifies it, as commitPwd chooses.
	 */
	private void loadPwdHttp(final String type, String paypwd) {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetTestCodeInfo(type, paypwd, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
				// A reply that GsonUtils cannot turn into a JRegBean is shown as a generic
				// failure.
				if (jrb == null) {
					Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				} else if (jrb.getCode() == 1) {
					// Only a successful set changes the stored flag; in verify mode it is already
					// true.
					if ("1".equals(type)) {
						afi.islowerpwd = true;
						afi.save(getApplicationContext());
					}
					onPwdPassed();
				} else {
					Toast.makeText(getApplicationContext(), "" + jrb.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onPwdPassed() {
		if (load_type == 1) {
			tv_title.setText("银行卡管理");
			ll_pwd.setVisibility(View.GONE);
			ll_bank.setVisibility(View.VISIBLE);
			// Cached card details show immediately, and loadBank replaces them if the server
			// answers with code 1.
			showBank();
			loadBank();
		} else if (is_agent == 3) {
			tv_title.setText("佣金提现");
			ll_pwd.setVisibility(View.GONE);
			ll_withdrawal.setVisibility(View.VISIBLE);
			// c_cash is shown as it is held in afi; this screen does not reload it.
			tv_commission.setText("可提现佣金：" + afi.c_cash + "元");
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showBank() {
		et_bank_type.setText(afi.bank_type);
		et_bank_num.setText(afi.bank_num);
		et_bank_name.setText(afi.bank_name);
	}

	/* 已绑定的银行卡 */
	private void loadBank() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetFxUserBank(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("code") == 1) {
					JSONObject data = response.optJSONObject("data");
					// Server values update afi in memory only; unlike saveBank, nothing is saved
					// here.
					afi.bank_type = data.optString("card_type");
					afi.bank_num = data.optString("acctnum");
					afi.bank_name = data.optString("name");
					showBank();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saveBank() {
		final String cardType = et_bank_type.getText().toString().trim();
		final String account = et_bank_num.getText().toString().trim();
		final String name = et_bank_name.getText().toString().trim();
		// Fields are checked in on-screen order, and only the first empty one is reported.
		if (TextUtils.isEmpty(cardType)) {
			Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
		} else {
			AppActionImpl aai = new AppActionImpl(getApplicationContext());
			aai.SetFxUserBank(ATYPE_BANK, account, name, cardType, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response.optInt("code") == 1) {
						// afi is updated and saved only after the server accepts the card; then
						// the screen closes.
						afi.bank_type = cardType;
						afi.bank_num = account;
						afi.bank_name = name;
						afi.save(getApplicationContext());
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/* 合伙人会员佣金提现 */
	private void withdrawal() {
		String money = et_money.getText().toString().trim();
		float value = 0;
		try {
			value = Float.parseFloat(money);
		} catch (NumberFormatException e) {
			value = 0;
		}
		// Unparseable text becomes 0, so it gets the same message as zero or negative input.
		if (value <= 0) {
			Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
			return;
		}
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// The trimmed text is sent as the amount, with the bank pay type.
		aai.GetCommission(money, PAYTYPE_BANK, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("code") == 1) {
					Toast.makeText(getApplicationContext(), "提现申请已提交", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
