/*
 * Displays a pull-to-refresh list of account records, fetched 20 per page. getTitleText, getKeys
 * and request are the hooks a subclass overrides to show another record type with the same paging.
 * A refresh reloads page 1 and replaces the list; load-more asks for page p+1 and appends. Each
 * request ends by telling the pull layout which gesture finished and how.
 */
package com.talsalia.guangdwk.fenxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.widget.PullToRefreshLayout;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.AppActionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 账户流水
public class AccountListActivity extends BaseActivity implements View.OnClickListener {
	private static final String NUM = "20";
	/**
	 * Passed to loadmoreFinish in place of SUCCEED when a later page returns no rows.
	 */
	private static final int NODATA = 6;
	private PullToRefreshLayout refresh_view;
	private ListView lv_record;
	private SimpleAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Last page that returned rows; starts at 1 and is the base for load-more.
	 */
	private int p = 1;
	private ImageView mIvTitleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		initView();
		loadHttp(1);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		lv_record = (ListView) findViewById(R.id.lv_record);
		// The i-th key from getKeys fills the i-th view id, so the keys' order decides which field
		// shows as title, time and value.
		adapter = new SimpleAdapter(this, list, R.layout.item_record, getKeys(),
				new int[] {R.id.tv_record_title, R.id.tv_record_time, R.id.tv_record_value});
		lv_record.setAdapter(adapter);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadHttp(1);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadHttp(p + 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}

	protected String getTitleText() {
		return "账户流水";
	}

	// the record fields shown as title, time and value
	protected String[] getKeys() {
		return new String[] {"remark", "addtime", "money"};
	}

	protected void request(AppActionImpl aai, String num, String page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		aai.GetAccountList(num, page, listener, errorListener);
	}

	/* page 为1时刷新, 否则加载下一页 */
	private void loadHttp(final int page) {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		request(aai, NUM, "" + page, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				// A code other than 1, or a missing data array, counts as failure and leaves the
				// current rows untouched.
				if (response.optInt("code") != 1 || data == null) {
					Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
					finishLoad(page, PullToRefreshLayout.FAIL);
					return;
				}
				if (page == 1) {
					// Page 1 replaces the list, so a refresh never duplicates rows; later pages
					// append.
					list.clear();
					if (data.length() == 0) {
						Toast.makeText(getApplicationContext(), "暂无" + getTitleText(), Toast.LENGTH_SHORT).show();
					}
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.optJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					for (String key : getKeys()) {
						// Every key is put into every map, using optString's default when a record
						// lacks it.
						map.put(key, item.optString(key));
					}
					list.add(map);
				}
				if (data.length() > 0) {
					// p moves only on a non-empty page. For example, with p at 3, load-more asks
					// for page 4; if page 4 is empty, p stays 3 and the next load-more asks for
					// page 4 again.
					p = page;
				}
				adapter.notifyDataSetChanged();
				// An empty page 1 still reports SUCCEED; only an empty later page reports NODATA.
				finishLoad(page, page > 1 && data.length() == 0 ? NODATA : PullToRefreshLayout.SUCCEED);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				finishLoad(page, PullToRefreshLayout.FAIL);
			}
		});
	}

	/**
	 * The page number decides which indicator is closed: page 1 closes the refresh header, any
	 * other page closes the load-more footer.
	 */
	private void finishLoad(int page, int result) {
		if (page == 1) {
			refresh_view.refreshFinish(result);
		} else {
			refresh_view.loadmoreFinish(result);
		}
	}
}
