/*
 * Hosts the app's five bottom tabs and holds the static helpers that check a number and place a
 * call. onCreate wires the tab labels, starts a PreloadingHttp load and shows tab 0. Each tab
 * click goes through showTab, which adds that tab's fragment once under a tag and afterwards only
 * shows or hides it. A static handler and a static instance reference let other code reach this
 * screen: message 1009 starts PreloadingHttp again, and getInstance returns the live activity, or
 * null after exit or destroy. checkPhone and outphone both clean the number first; outphone then
 * either posts a callback request or hands a tel: URI to the system.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.UI.fragment.DialFragment;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.ui.agent.AgentInfoFragment;
import com.talsalia.guangdwk.business.ui.mine.MineFragment;
import com.talsalia.guangdwk.business.ui.personal.PersonalBusinessFragment;
import com.talsalia.guangdwk.fenxiao.RecommendFragment;
import com.talsalia.guangdwk.fxnet.NormalPostRequest;
import com.talsalia.guangdwk.fxnet.PreloadingHttp;
import com.talsalia.guangdwk.linpone.ConfigManager;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;
import com.talsalia.guangdwk.tools.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面: dial, personal business, agent business, recommend and mine tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared by exit or onDestroy, so callers of getInstance must handle
	 * null.
	 */
	private static MainActivity mInstance;

	/**
	 * 1009: reload the distribution info (sent after a payment or a profile upload).
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the main looper, so the PreloadingHttp built here starts on
			// the UI thread whichever thread sent the message; every other what value is ignored.
			if (msg.what == 1009) {
				new PreloadingHttp(MyApplication.getInstance());
			}
		}
	};

	/**
	 * The prefix plus the tab index, e.g. main_tab_3, is how showTab finds a fragment it added
	 * earlier, including one the FragmentManager restored.
	 */
	private static final String TAB_TAG = "main_tab_";
	private static final int COLOR_SELECTED = 0xFFFF6600;
	private static final int COLOR_NORMAL = 0xFF666666;

	/**
	 * Index i here is the same index that newTab and showTab use, so the ids must stay in dial,
	 * personal, agent, recommend, mine order.
	 */
	private TextView[] mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		baseContext = this;
		mInstance = this;
		initView();
		new PreloadingHttp(getApplicationContext());
		// Index 0 is the dial tab.
		showTab(0);
	}

	@Override
	public void initView() {
		mTabs = new TextView[]{
				(TextView) findViewById(R.id.tab_dial),
				(TextView) findViewById(R.id.tab_personal),
				(TextView) findViewById(R.id.tab_agent),
				(TextView) findViewById(R.id.tab_recommend),
				(TextView) findViewById(R.id.tab_mine)};
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Matching by view identity maps the clicked label back to its tab index; a view not in
		// mTabs does nothing.
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				showTab(i);
				return;
			}
		}
	}

	/**
	 * Each tab's fragment is added on first use, then shown and hidden.
	 */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every tab is visited on each switch, so only the chosen fragment ends up visible and
		// only its label gets the highlight color.
		for (int i = 0; i < mTabs.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_TAG + i);
			if (i == index) {
				// On the first visit the fragment is built and added under its tag; later visits
				// reuse it, so its state survives tab switching.
				if (fragment == null) {
					ft.add(R.id.fl_main_content, newTab(i), TAB_TAG + i);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			mTabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// commitAllowingStateLoss lets a switch made after onSaveInstanceState go through instead
		// of throwing; executePendingTransactions then applies it at once, so a following
		// findFragmentByTag sees the added fragment.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/**
	 * Index 0 and any index outside 1..4 give the dial fragment.
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new PersonalBusinessFragment();
		case 2:
			return new AgentInfoFragment();
		case 3:
			return new RecommendFragment();
		case 4:
			return new MineFragment();
		default:
			return new DialFragment();
		}
	}

	public static MainActivity getInstance() {
		return mInstance;
	}

	public void exit() {
		// The reference is cleared before finish so getInstance returns null right away rather
		// than only after onDestroy.
		mInstance = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here; a newer instance that has already
		// stored itself is left in place.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Drops spaces, dashes and a leading +86.
	 */
	private static String cleanNumber(String number) {
		// Null becomes the empty string, which checkPhone reports as no number entered.
		if (number == null) {
			return "";
		}
		// Example: "+86 138-0000-0000" becomes "+8613800000000" here and then "13800000000" below.
		String phone = number.replaceAll("[\\s-]", "");
		if (phone.startsWith("+86")) {
			phone = phone.substring(3);
		}
		return phone;
	}

	/**
	 * A mobile number, or a landline with its area code.
	 */
	public static boolean checkPhone(Activity activity, String number) {
		String phone = cleanNumber(number);
		if (TextUtils.isEmpty(phone)) {
			TUtlis.showToast(activity, "请输入要拨打的号码");
			return false;
		}
		// Accepts whatever Utils.isPhone accepts, or a 0 followed by 9 to 11 digits; e.g.
		// 02012345678 is 0 plus 10 digits and passes.
		if (!Utils.isPhone(phone) && !phone.matches("0\\d{9,11}")) {
			TUtlis.showToast(activity, "号码格式不正确");
			return false;
		}
		return true;
	}

	/**
	 * Dial mode 2 asks the backend to call back, any other mode uses the phone's dialer.
	 */
	public static void outphone(Activity activity, String number) {
		// The cleaned number is used as is; outphone does not run checkPhone itself, so callers
		// check first.
		String called = cleanNumber(number);
		if (new ConfigManager(activity).getDialMode() == 2) {
			callBack(activity.getApplicationContext(), called);
		} else {
			Uri uri = Uri.parse("tel:" + called);
			try {
				activity.startActivity(new Intent(Intent.ACTION_CALL, uri));
			} catch (SecurityException e) {
				// no CALL_PHONE permission: let the user press call in the dialer
				activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
			}
		}
	}

	// 回拨
	private static void callBack(final Context context, String called) {
		// With no network, no request is queued and only a toast is shown.
		if (!NetWorkUtils.isNetWorkAvailable(context)) {
			TUtlis.showToast(context, "网络未连接,请检查您的网络");
			return;
		}
		// The caller's own number comes from shared preferences, empty if never saved; agent_id is
		// read from the aicall raw resource under the key named by setting_reg_agent_id.
		String phone = (String) SPUtils.get(context, "user_phone", "");
		String agent_id = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall),
				context.getString(R.string.setting_reg_agent_id));

		Map<String, String> map = new HashMap<>();
		map.put("action", "CALLBACK");
		map.put("phone", phone);
		map.put("called", called);
		map.put("agent_id", agent_id);
		// code is an MD5 over phone, a fixed string and agent_id, in that order; the recharge log
		// and password reset requests sign the same way.
		map.put("code", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER" + agent_id));

		NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The server's msg is shown whatever the outcome; a reply without msg
						// gives an empty toast.
						TUtlis.showToast(context, response.optString("msg"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TUtlis.showToast(context, "网络异常,请稍后再试");
					}
				});
		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread.
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
