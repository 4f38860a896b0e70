/*
 * Confirms a purchase passed in through startAction and pays for it with the Alipay SDK. A pay
 * click runs three steps in order: create a server order under a locally generated order number,
 * fetch merchant parameters into AlipayConstants, then build and sign the order string and hand it
 * to PayTask on a worker thread. The result comes back to the main thread through mHandler, which
 * returns RESULT_OK on success. btn_pay is disabled for the whole chain and enabled again wherever
 * the chain stops.
 */
package com.talsalia.guangdwk.fenxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.alipay.AlipayConstants;
import com.talsalia.guangdwk.alipay.AlipayMain;
import com.talsalia.guangdwk.alipay.PayResult;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 支付确认: type 0 购买会员等级, type 1 购买语音套餐, 通过支付宝支付
 */
public class ChargeChooseActivity extends BaseActivity implements View.OnClickListener {
	public static final int REQUEST_CHARGE = 1001;
	private static final int SDK_PAY_FLAG = 1;
	// 支付方式: 支付宝
	private static final String PAYTYPE_ALIPAY = "1";
	// 订单类型: 会员等级
	private static final String OTYPE_LEVEL = "1";
	/**
	 * Extras from startAction; price and name feed both the labels and the order string built in
	 * alipay.
	 */
	private String price;
	private String name;
	private String id;
	/**
	 * 0 selects a membership-level order and any other value a package order; it also picks the
	 * title.
	 */
	private int type;
	private Button btn_pay;
	private ImageView mIvTitleLeft;
	private AlipayMain alipayMain;

	/**
	 * 打开支付确认页, 支付成功后返回 RESULT_OK
	 */
	public static void startAction(Activity activity, String price, String name, String id, int type) {
		Intent intent = new Intent(activity, ChargeChooseActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, REQUEST_CHARGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_choose);
		alipayMain = new AlipayMain();
		price = getIntent().getStringExtra("price");
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		// A missing type extra defaults to 0, which is the membership path.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(type == 0 ? "成为会员" : "购买语音套餐");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_charge_name)).setText(name);
		((TextView) findViewById(R.id.tv_charge_price)).setText("￥" + price);
		((TextView) findViewById(R.id.tv_charge_phone)).setText(UserConfig.getInstance().phone);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_pay:
			createOrder();
			break;
		}
	}

	/* 先在后台生成订单, 再用支付宝支付 */
	private void createOrder() {
		// The order number is 14 time digits followed by 4 random digits. For example, nextInt
		// returning 42 gives the suffix 0042, making 18 characters in all.
		final String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("code") == 1) {
					// The notify_url from the order reply is passed on into the order string that
					// alipay builds.
					loadAlipayInfo(orderNo, response.optJSONObject("data").optString("notify_url"));
				} else {
					btn_pay.setEnabled(true);
					Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				btn_pay.setEnabled(true);
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
		// The button is disabled before sending, so repeated clicks cannot create several orders
		// while one is in flight.
		btn_pay.setEnabled(false);
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// The same listeners serve both order types, so both paths continue into loadAlipayInfo in
		// the same way.
		if (type == 0) {
			aai.SetPayOrder(orderNo, id, PAYTYPE_ALIPAY, OTYPE_LEVEL, listener, errorListener);
		} else {
			aai.OrderPackageInfo(orderNo, id, PAYTYPE_ALIPAY, listener, errorListener);
		}
	}

	/* 支付宝商户参数 */
	private void loadAlipayInfo(final String orderNo, final String notifyUrl) {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetAlipayInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("code") == 1) {
					JSONObject data = response.optJSONObject("data");
					// The merchant id, seller account and signing key are stored in static fields,
					// and alipay() is only called after these assignments.
					AlipayConstants.PARTNER = data.optString("merchantid");
					AlipayConstants.SELLER = data.optString("collection_account");
					AlipayConstants.RSA_PRIVATE = data.optString("ad_pkey");
					alipay(orderNo, notifyUrl);
				} else {
					btn_pay.setEnabled(true);
					Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				btn_pay.setEnabled(true);
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Created with the activity on the main thread; it receives the PayTask result string that the
	 * worker thread posts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			btn_pay.setEnabled(true);
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// "9000" 支付成功, "8000" 等待确认, 其他为支付失败
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				// A message goes to MainActivity's static handler before RESULT_OK is returned to
				// the caller of startAction.
				MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
				setResult(RESULT_OK);
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// On a pending or failed result the screen stays open, with the button enabled for
				// another try.
				Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void alipay(String orderNo, String notifyUrl) {
		// name is passed as both the subject and the body of the order.
		String orderInfo = alipayMain.getOrderInfo(name, name, "" + price, orderNo, notifyUrl);
		String sign;
		try {
			// If signing or encoding throws, the chain stops here and the button is enabled again.
			sign = URLEncoder.encode(alipayMain.sign(orderInfo), "UTF-8");
		} catch (Exception e) {
			btn_pay.setEnabled(true);
			Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The payload joins with & the order string, the URL-encoded signature in double quotes,
		// and the sign-type parameter.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipayMain.getSignType();
		// 支付接口必须异步调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeChooseActivity.this);
				// pay blocks until the payment flow ends, and its raw result string reaches
				// mHandler as msg.obj.
				String result = alipay.pay(payInfo);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}
}
