/*
 * Shows the commission account balances and lets the user request a bank withdrawal. Amounts and
 * limits are kept in the AccountFxInfo instance: onCreate renders its current values at once, then
 * two independent server requests refresh the balances and the limits. Each request redraws every
 * label through showCash when it succeeds. A withdrawal is checked locally against the cached
 * limits before it is sent, and a successful submission reloads the balances.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Intent;
import android.os.Bundle;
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
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.AccountFxInfobean;
import com.talsalia.guangdwk.bean.CashInfobean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.tools.GsonUtils;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 我的佣金: 账户金额, 申请提现(受最低、单笔最高、每日最高金额限制)
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
	// 提现到银行卡
	private static final String PAYTYPE_BANK = "1";
	private TextView tv_z_cash;
	private TextView tv_w_cash;
	private TextView tv_y_cash;
	private TextView tv_d_cash;
	private TextView tv_cash_limit;
	private EditText et_cash_money;
	private Button btn_cash;
	private ImageView mIvTitleLeft;
	/**
	 * Obtained from AccountFxInfo.instace(); the response handlers below write balances and limits
	 * into this object in place.
	 */
	private AccountFxInfo afi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		afi = AccountFxInfo.instace();
		initView();
		// showCash runs before any response arrives, so the labels first show whatever the
		// instance already holds; the two loads may finish in either order because each one
		// redraws all labels.
		showCash();
		loadUserInfo();
		loadCashSet();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("我的佣金");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		tv_z_cash = (TextView) findViewById(R.id.tv_z_cash);
		tv_w_cash = (TextView) findViewById(R.id.tv_w_cash);
		tv_y_cash = (TextView) findViewById(R.id.tv_y_cash);
		tv_d_cash = (TextView) findViewById(R.id.tv_d_cash);
		tv_cash_limit = (TextView) findViewById(R.id.tv_cash_limit);
		et_cash_money = (EditText) findViewById(R.id.et_cash_money);
		btn_cash = (Button) findViewById(R.id.btn_cash);
		btn_cash.setOnClickListener(this);
		findViewById(R.id.tv_account_list).setOnClickListener(this);
		findViewById(R.id.tv_cash_list).setOnClickListener(this);
	}

	private void showCash() {
		tv_z_cash.setText("账户余额：" + afi.z_cash + "元");
		tv_w_cash.setText("佣金：" + afi.w_cash + "元");
		tv_y_cash.setText("已提现：" + afi.y_cash + "元");
		tv_d_cash.setText("提现中：" + afi.d_cash + "元");
		// Limits are shown as raw strings, while applyCash compares their Util.changeFloat values.
		tv_cash_limit.setText("单笔最低" + afi.min_price + "元，最高" + afi.max_price + "元，每日最多" + afi.day_price + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_account_list:
			startActivity(new Intent(this, AccountListActivity.class));
			break;
		case R.id.tv_cash_list:
			startActivity(new Intent(this, CashListActivity.class));
			break;
		case R.id.btn_cash:
			applyCash();
			break;
		}
	}

	private void applyCash() {
		String money = et_cash_money.getText().toString().trim();
		// Unparseable text falls back to 0, so "abc" and empty input are both caught by the first
		// check below with the same message.
		float value = 0;
		try {
			value = Float.parseFloat(money);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (TextUtils.isEmpty(money) || value <= 0) {
			Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
		} else if (value < Util.changeFloat(afi.min_price)) {
			Toast.makeText(this, "提现金额不能低于" + afi.min_price + "元", Toast.LENGTH_SHORT).show();
		} else if (value > Util.changeFloat(afi.max_price)) {
			Toast.makeText(this, "单笔提现金额不能超过" + afi.max_price + "元", Toast.LENGTH_SHORT).show();
		} else if (value > Util.changeFloat(afi.day_price)) {
			Toast.makeText(this, "每日提现金额不能超过" + afi.day_price + "元", Toast.LENGTH_SHORT).show();
		} else {
			// The button stays disabled until one of the two callbacks runs, which blocks a second
			// submission while this one is pending.
			btn_cash.setEnabled(false);
			AppActionImpl aai = new AppActionImpl(getApplicationContext());
			// The trimmed text, not the parsed float, is sent as the amount.
			aai.ApplyCash(money, PAYTYPE_BANK, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					btn_cash.setEnabled(true);
					if (response.optInt("code") == 1) {
						Toast.makeText(getApplicationContext(), "提现申请已提交", Toast.LENGTH_SHORT).show();
						et_cash_money.setText("");
						// The input is cleared and the balances are fetched again only after a
						// code-1 reply.
						loadUserInfo();
					} else {
						Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					btn_cash.setEnabled(true);
					Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/* 刷新账户金额 */
	private void loadUserInfo() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetFxUserInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AccountFxInfobean afib = GsonUtils.getPerson(response, AccountFxInfobean.class);
				// A reply that fails to parse, or that carries a code other than 1, is ignored,
				// and the previous values stay on screen.
				if (afib != null && afib.getCode() == 1) {
					afi.y_cash = afib.getData().getY_cash();
					afi.d_cash = afib.getData().getD_cash();
					afi.w_cash = afib.getData().getW_cash();
					afi.z_cash = afib.getData().getZ_cash();
					showCash();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Load failures are only logged; the screen keeps its cached figures.
				Log.e("erorr", error.toString());
			}
		});
	}

	/* 提现限额 */
	private void loadCashSet() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetCash(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				CashInfobean cib = GsonUtils.getPerson(response, CashInfobean.class);
				if (cib != null && cib.getCode() == 1) {
					// These limits drive every later applyCash check on this screen.
					afi.min_price = cib.getData().getMin_price();
					afi.max_price = cib.getData().getMax_price();
					afi.day_price = cib.getData().getDay_price();
					showCash();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
			}
		});
	}
}
