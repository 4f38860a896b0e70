/*
 * Shows the signed-in user's friends, split into tabs for ordinary users, members and a third tab,
 * above a header built from the AccountFxInfo and UserConfig singletons. Rows come from
 * AppActionImpl.GetLower in pages of 20, and the page number is worked out from how many rows the
 * current tab's list already holds. Each response is split by level_id into the per-tab lists. The
 * response then posts a message to mHandler, which rebinds the ListView and finishes the
 * pull-to-refresh state. The static fields p and type are shared by the tab clicks, the loader and
 * the handler, and onCreate resets them.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.widget.PullToRefreshLayout;
import com.talsalia.guangdwk.adapter.LowerAdapter;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.Lowerbean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.skin.ColorTextView;
import com.talsalia.guangdwk.skin.ColorTextViewBC;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

// 下级列表
public class LowerListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; selecting one sets type and decides which cached list the ListView shows.
     */
    ColorTextView account_lower1;
    ColorTextView account_lower2;

    ColorTextView account_lower3;
    /**
     * Indicator under each tab, toggled in step with the matching label.
     */
    ColorTextViewBC account_bottom1;
    ColorTextViewBC account_bottom2;
    ColorTextViewBC account_bottom3;

    private ListView lv_account_list; // ListView视图
    private LowerAdapter adapter;
    /**
     * Per-tab row caches, filled by the loadHttp response and shown by updateListview;
     * loadAccountList clears the first two.
     */
    private List<Lowerbean> list_lower1 = new ArrayList<Lowerbean>();
    private List<Lowerbean> list_lower2 = new ArrayList<Lowerbean>();
    private List<Lowerbean> list_lower3 = new ArrayList<Lowerbean>();
    /**
     * Current page number. It is static, so it outlives this activity instance, and loadHttp
     * recomputes it from the list size before each request.
     */
    private static int p = 1;
    private RelativeLayout rl_back;
    private TextView tv_main_title;
    private ImageView mIvTitleLeft;
    private ImageView mine_logo;
    private TextView user_info;
    private TextView user_phone;
    private TextView user_date;
    private AccountFxInfo afi;
    private UserConfig config;
    /**
     * Selected tab, 1 to 3. It is static like p, so onCreate must reset it or a new screen would
     * open on the last tab used.
     */
    private static int type = 1;

    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Message code for a response that failed to parse; it is also passed straight to
     * loadmoreFinish.
     */
    private static final int NODATA = 6;
    public static final int REFRESH_FINISH = 1;
    public static final int LOAD_MORE_FINISH = 2;
    public static final int REFRESH_FAIL = 3;
    public static final int LOAD_MORE_FAIL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lower_list);
        // Both statics are reset so this instance starts on tab 1, page 1, whatever an earlier
        // instance left behind.
        p = 1;
        type = 1;

        afi = AccountFxInfo.instace();
        config = UserConfig.getInstance();

        tv_main_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mine_logo = (ImageView) findViewById(R.id.mine_logo);
        user_info = (TextView) findViewById(R.id.user_info);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_date = (TextView) findViewById(R.id.user_date);
        account_lower1 = (ColorTextView) findViewById(R.id.account_lower1);
        account_lower2 = (ColorTextView) findViewById(R.id.account_lower2);
        account_lower3 = (ColorTextView) findViewById(R.id.account_lower3);
        account_bottom1 = (ColorTextViewBC) findViewById(R.id.account_bottom1);
        account_bottom2 = (ColorTextViewBC) findViewById(R.id.account_bottom2);
        account_bottom3 = (ColorTextViewBC) findViewById(R.id.account_bottom3);
        lv_account_list = (ListView) findViewById(R.id.lv_account_list);   //帐号列表listview
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);

        account_lower1.setOnClickListener(this);
        account_lower2.setOnClickListener(this);
        account_lower3.setOnClickListener(this);

        // initData may already start a network load here, and it reads type, which was reset just
        // above.
        initData();

        // Tab 1 starts selected; every call in this class passes "0" with the selected state and
        // "1" otherwise.
        setColorTextViewEnabled(account_lower1, true, "0");
        setColorTextViewEnabled(account_lower2, false, "1");
        setColorTextViewEnabled(account_lower3, false, "1");
        setColorTextViewBCEnabled(account_bottom1, true);
        setColorTextViewBCEnabled(account_bottom2, false);
        setColorTextViewBCEnabled(account_bottom3, false);

    }

    @Override
    public void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData() {
        tv_main_title.setText("我的好友");
        // The avatar is loaded only when Util.isNull says the icon is set; the default drawable
        // covers loading and load errors.
        if (!Util.isNull(afi.icon)) {
            try {
                Picasso.with(this)
                        .load(afi.icon)
                        .error(R.drawable.aa)
                        .placeholder(R.drawable.aa)
                        .fit().centerCrop()
                        .into(mine_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // parseInt throws NumberFormatException if either field is not a plain integer, which
        // aborts initData. For example, nonmember "3" and member "5" give a header count of 8.
        int count = Integer.parseInt(afi.nonmember) + Integer.parseInt(afi.member);

        account_lower1.setText("普通用户(" + afi.nonmember + ")");
        account_lower2.setText("会员(" + afi.member + ")");

        user_info.setText("我的好友(" + count + ")");
        user_phone.setText("账户：" + config.phone);
        user_date.setText("创建日期：" + Common.getDate2(afi.create_time));

        mPullToRefreshLayout.setCanPullUp(false);
        // A pull-down refresh reloads from page 1 through loadAccountList, and a load-more goes
        // through loadHttp, which derives its own page.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                loadAccountList(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList(p);
            }
        });
        // With no network, nothing is fetched and every tab stays empty until the user pulls to
        // refresh.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp(getApplicationContext());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left://返回
                finish();
                break;
            // Each tab case sets type, highlights only its own label and indicator, fetches if
            // that tab's cache is empty, and rebinds at once. The rebind shows whatever is cached
            // now, and mHandler rebinds again when the response arrives.
            case R.id.account_lower1:
                type = 1;
                setColorTextViewEnabled(account_lower1, true, "0");
                setColorTextViewEnabled(account_lower2, false, "1");
                setColorTextViewEnabled(account_lower3, false, "1");
                setColorTextViewBCEnabled(account_bottom1, true);
                setColorTextViewBCEnabled(account_bottom2, false);
                setColorTextViewBCEnabled(account_bottom3, false);
                if (list_lower1.size() == 0) {
                    loadAccountList(1);
                }
                updateListview();
                break;
            case R.id.account_lower2:
                type = 2;
                setColorTextViewEnabled(account_lower1, false, "1");
                setColorTextViewEnabled(account_lower2, true, "0");
                setColorTextViewEnabled(account_lower3, false, "1");
                setColorTextViewBCEnabled(account_bottom1, false);
                setColorTextViewBCEnabled(account_bottom2, true);
                setColorTextViewBCEnabled(account_bottom3, false);
                if (list_lower2.size() == 0) {
                    loadAccountList(1);
                }
                updateListview();
                break;
            case R.id.account_lower3:
                type = 3;
                setColorTextViewEnabled(account_lower1, false, "1");
                setColorTextViewEnabled(account_lower2, false, "1");
                setColorTextViewEnabled(account_lower3, true, "0");
                setColorTextViewBCEnabled(account_bottom1, false);
                setColorTextViewBCEnabled(account_bottom2, false);
                setColorTextViewBCEnabled(account_bottom3, true);
                if (list_lower3.size() == 0) {
                    loadAccountList(1);
                }
                updateListview();
                break;
        }
    }

    /**
     * Applies selected state and the colour filter together, so the label's look matches its
     * selection.
     */
    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled, String num) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled, num);
    }

    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }


    /**
     * 帐号列表
     */
    public void loadAccountList(int page) {
        // The page argument is ignored. Clearing the first two lists makes loadHttp compute page 1
        // for those tabs; for example, tab 1 with 0 rows gives p = 1.
        list_lower1.clear();
        list_lower2.clear();
        p = 1;
        loadHttp(getApplicationContext());
    }

    /**
     * The page argument is ignored; loadHttp works out the next page from the current tab's row
     * count.
     */
    public void loadMoreAccountList(int page) {
        loadHttp(getApplicationContext());
    }


    /**
     * Receives the result codes posted by the loadHttp callbacks and updates the list and the pull
     * layout. It is created while the activity is built, so it handles messages on that thread's
     * looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRESH_FINISH:
                    updateListview();
                    try {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } catch (Exception e) {
                    }

                    break;
                case LOAD_MORE_FINISH://加载下一页
                    // This bump lasts only until the next loadHttp call, which overwrites p from
                    // the list size.
                    p++;
                    updateListview();
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case REFRESH_FAIL:
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    break;
                case LOAD_MORE_FAIL:
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    break;
                // Sent when the response fails to parse.
                case NODATA:
                    mPullToRefreshLayout.loadmoreFinish(NODATA);
            }

        }
    };

    /**
     * Builds a new adapter over the selected tab's list every time. A type outside 1 to 3 would
     * bind the empty list created above.
     */
    private void updateListview() {
        /**
         * 根据type值，判断不同种类
         */
        List<Lowerbean> list_lower = new ArrayList<Lowerbean>();
        switch (type) {
            case 1:
                list_lower = list_lower1;
                break;
            case 2:
                list_lower = list_lower2;
                break;
            case 3:
                list_lower = list_lower3;
                break;
        }

        adapter = new LowerAdapter(getApplicationContext(), list_lower);
        lv_account_list.setAdapter(adapter);
    }

    /**
     * 请求网络,用于刷新
     *
     * @param context
     */
    public void loadHttp(final Context context) {
        // Page = size / 20 + 1 when size is a multiple of 20, else size / 20 + 2. For example, 0
        // rows give page 1, 40 rows give page 3, and 25 rows also give page 3.
        int size1 = list_lower1.size();
        int size2 = list_lower2.size();
        int size3 = list_lower3.size();
        switch (type) {
            case 1:
                if (size1 % 20 == 0) {
                    p = (size1 / 20) + 1;
                } else {
                    p = (size1 / 20) + 2;
                }
                break;
            case 2:
                if (size2 % 20 == 0) {
                    p = (size2 / 20) + 1;
                } else {
                    p = (size2 / 20) + 2;
                }
                break;

            case 3:
                if (size3 % 20 == 0) {
                    p = (size3 / 20) + 1;
                } else {
                    p = (size3 / 20) + 2;
                }
                break;

        }
        // Requests page p with a page size of "20"; both are sent as strings.
        AppActionImpl aai = new AppActionImpl(context);
        aai.GetLower("20", "" + p, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // what stays REFRESH_FINISH if level1 is null, num is 0 or data is empty: the
                // list is rebound and the pull layout finished.
                Message msg = mHandler.obtainMessage(REFRESH_FINISH);
                LogUtils.e(response.toString());
                JSONObject level1;
                JSONObject lo;
                JSONArray data;
                try {
                    // Missing keys make getInt, getJSONArray or getString throw JSONException,
                    // which switches the message to NODATA. Rows added before the failing row stay
                    // in the lists.
                    if (!response.isNull("level1")) {
                        level1 = response.getJSONObject("level1");
                        int num = level1.getInt("num");
                        if (num > 0) {
                            data = level1.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                lo = data.getJSONObject(i);
                                Lowerbean lower = new Lowerbean();
                                lower.nickname = lo.getString("nickname");
                                lower.icon = lo.getString("icon");
                                lower.level_id = lo.getString("level_id");
                                lower.level_name = lo.getString("level_name");
                                lower.phone = lo.getString("phone");
                                lower.uid = lo.getString("uid");
                                lower.addtime = lo.getString("addtime");

                                // Rows are split by level_id: "0" goes to list_lower1 and "1" goes
                                // to list_lower2. Other values are not kept. Rows are appended;
                                // a page-1 fetch goes through loadAccountList, which clears first.
                                if ("0".equals(lower.level_id)) {
                                    list_lower1.add(lower);
                                }
                                if ("1".equals(lower.level_id)) {
                                    list_lower2.add(lower);
                                }

                                // This is set inside the loop, so it is set only when at least one
                                // row came back, whatever its level_id. Page 1 ends a refresh.
                                msg.what = p == 1 ? REFRESH_FINISH : LOAD_MORE_FINISH;//2，加载到下一页的值
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Replaces any finish code already set, so the handler only ends the load-more
                    // state and does not rebind.
                    msg.what = NODATA;
                }
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network or server errors end up here; the lists are left as they were.
                Log.e("erorr", error.toString());
                Message message = Message.obtain();
                // A failed page 1 ends a refresh; a later page ends a load-more.
                message.what = p == 1 ? REFRESH_FAIL : LOAD_MORE_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }
}
