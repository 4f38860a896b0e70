/*
 * Lists the membership levels from GetAgentInfo and shows the payment account text from
 * getShoppingAccount, fetching both only when the network is available. Tapping a level opens
 * ChargeChooseActivity with that level's price, name and id. A user who is not yet a member
 * (afi.isagent false) may pick only row 0; other rows show an alert. initData runs again on every
 * resume and one second after any RESULT_OK result, so both requests repeat each time.
 */
package com.talsalia.guangdwk.fenxiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.adapter.AgentAdapter;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.AgentInfo;
import com.talsalia.guangdwk.bean.AgentInfobean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

public class AgentActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_main_title;
	private TextView shopping_account;// 充值方式
	private TextView tv_agent_phone;// 手机号显示
	private TextView agent_note;// 代理等级说明
	private ListView agent_apply;

	/**
	 * Replaced with the server's list on each successful load, and the adapter is rebuilt around
	 * the new list.
	 */
	private List<AgentInfo> list_agent = new ArrayList<AgentInfo>();
	private String shoppingAccount;// 返回充值方式接口
	private AgentAdapter mAdapter;

	private AccountFxInfo afi;
	/**
	 * Used only to delay the reload after a child activity returns RESULT_OK.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_apply);
		handler = new Handler();
		afi = AccountFxInfo.instace();

		((TextView)findViewById(R.id.tv_title)).setText("成为会员");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		shopping_account = (TextView) findViewById(R.id.shopping_account);
		tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
		agent_note = (TextView) findViewById(R.id.agent_note);
		agent_apply = (ListView) findViewById(R.id.agent_apply);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both onCreate and onResume call this, so opening the screen resets the item listener and
	 * sends both requests twice.
	 */
	public void initData() {
		tv_agent_phone.setText(UserConfig.getInstance().phone);
		agent_apply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a non-member tapping position 2 gets the alert and nothing more,
				// while tapping position 0 goes on to the charge screen.
				if (!afi.isagent) {
					if (position != 0) {
						AlertDialog dialog = new AlertDialog.Builder(AgentActivity.this).setTitle("提示")
								.setMessage("请先成为会员!!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setNeutralButton("取消", null).create();
						dialog.show();
						return;
					}
				}
				// Row positions index list_agent directly, which holds because the adapter was
				// built from that same list.
				AgentInfo ai = list_agent.get(position);
				ChargeChooseActivity.startAction(AgentActivity.this, ai.getPrice(), ai.getName(), ai.getId(), 0);
			}
		});
		loadHttp(getApplicationContext());
	}

	@Override
	public void initView() {

	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Waits 1000 ms after a successful child result before reloading levels and account
			// text.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initData();

				}
			}, 1000);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ImageView mIvTitleLeft;

	public void initListView() {
		mAdapter = new AgentAdapter(getApplicationContext(), list_agent);
		agent_apply.setAdapter(mAdapter);

	}

	/*
	 * 检测网络后加载会员等级和充值账号
	 */

	public void loadHttp(Context context) {
		// When offline, only a toast appears; neither request is sent and the current list stays.
		if (!NetWorkUtils.isNetWorkAvailable(this)) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			AppActionImpl aai = new AppActionImpl(context);
			aai.GetAgentInfo(
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							AgentInfobean aib = GsonUtils.getPerson(response, AgentInfobean.class);
							// A reply that can't be parsed or has a code other than 1 hides the
							// list and account text and shows agent_note instead.
							if (null != aib && aib.getCode() == 1) {

								list_agent = aib.getData();
								// A code 1 reply with null data leaves the adapter already set
								// from an earlier load.
								if (list_agent != null) {
									initListView();
								}
							} else {
								agent_note.setVisibility(View.VISIBLE);
								agent_apply.setVisibility(View.GONE);
								shopping_account.setVisibility(View.GONE);
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Log.e("erorr", error.toString());
							Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					});

			// 获取充值账号
			aai.getShoppingAccount(new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject s) {
					try {
						// Only a code 1 reply shows the data string, indented by two tabs; missing
						// keys throw JSONException, which is just logged and leaves the view as it
						// was.
						if (s.getInt("code") == 1) {
							String data = s.getString("data");
							shoppingAccount = data;
							LogUtils.e("说明" + data);
							if (null != shoppingAccount) {
								shopping_account.setText("\t\t" + shoppingAccount);
								shopping_account.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					android.util.Log.e("erorr", volleyError.toString());
				}
			});
		}
	}
}
