/*
 * Shows the signed-in user's team members as a list loaded from the server 20 at a time, with
 * pull-to-refresh and more pages loaded on scroll, and lets the user invite people by SMS or by a
 * WeChat share. The onCreate method builds the list, starts a request for the WeChat share text
 * and requests the first page. Each later page is fetched by requestData, whose response callback
 * updates the list, the adapter and the empty-state label. The fields pageNo, isLoadingMore and
 * canLoadMore are shared by the scroll listener, the refresh listener and that callback, and
 * together they decide which page is fetched and whether another may start. An SMS invite first
 * opens a contact picker, and the picked contacts are sent to the server when it returns a result.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.MyTeamAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.Contact;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.model.SystemParam;
import com.talsalia.guangdwk.service.PreloadingLogo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTeamActivity extends BaseActivity {
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshlayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_label)
    View noDataLabel;
    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place and
     * then notifyDataSetChanged is called; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<NewUser> list = new ArrayList<>();
    private MyTeamAdapter adapter;
    /**
     * Request code for the contact picker; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUESTCODE_CONTACT = 1;
    /**
     * Page numbers start at 1, and page 1 is the signal for the response callback to drop the rows
     * it already holds.
     */
    private int pageNo = 1;
    /**
     * Set when a scroll starts loading a page and cleared on every response, so a fast scroll
     * cannot request the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * Becomes false once a page comes back empty and is only set true again by a pull-to-refresh.
     */
    private boolean canLoadMore = true;
    /**
     * Stays empty until the system-parameter request succeeds; until then showShare falls back to
     * a string resource.
     */
    private String shareContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        ButterKnife.bind(this);
        // initView must run before requestData because the response callback uses the adapter and
        // views created here.
        initView();
        //获取微信分享文案
        HttpRequestFactory.getSystemParam("SHARE_WEIXIN_CONTENT", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "获取系统参数 " + s);
                ResponseData<SystemParam> response = new Gson().fromJson(s, new TypeToken<ResponseData<SystemParam>>() {
                }.getType());
                // On a failed result shareContent stays empty, so a WeChat share still works with
                // the default text.
                if (response.result) {
                    shareContent = response.data.paramValueDisplay;
                }
            }
        });
        requestData();
        //设置标题
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("我的团队");
        ImageView mIvTitleLeft = findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a picker that was backed out of sends no request.
        if (requestCode == REQUESTCODE_CONTACT && resultCode == RESULT_OK) {
            // The picked contacts are sent to the server as one JSON array in a single request.
            final List<Contact> contacts = (List<Contact>) data.getSerializableExtra("contact_list");
            HttpRequestFactory.memberInviteSMS(new Gson().toJson(contacts), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("testlog", "短信邀请 " + new Gson().toJson(contacts));
                    Log.i("testlog", "短信邀请 " + s);
                    ResponseData responseData = new Gson().fromJson(s, ResponseData.class);
                    // Only success is shown to the user; a failed invite gives no message.
                    if (responseData.result) {
                        Toast.makeText(MyTeamActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @OnClick(R.id.sms_invite)
    void clickSmsInvite() {
        Intent intent = new Intent(this, ContactListActivity.class);
        // The picked contacts come back through onActivityResult under REQUESTCODE_CONTACT.
        startActivityForResult(intent, REQUESTCODE_CONTACT);
    }

    @OnClick(R.id.wechat_invite)
    void clickWechatInvite() {
        showShare();
    }

    private void requestData() {
        // pageNo is read when the call is made. For example, after two scroll loads this asks for
        // items 41 to 60.
        HttpRequestFactory.getTeamMemberList(pageNo, 20, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "获取我的团队 " + s);
                // Both loading states are reset before the result is checked, so they are cleared
                // even on a failed response and a later pull or scroll can start a new request.
                refreshlayout.setRefreshing(false);
                isLoadingMore = false;
                ResponseData<List<NewUser>> response = new Gson().fromJson(s, new TypeToken<ResponseData<List<NewUser>>>() {
                }.getType());
                if (!response.result) {
                    if (!TextUtils.isEmpty(response.reason)) {
                        Toast.makeText(MyTeamActivity.this, response.reason, Toast.LENGTH_SHORT).show();
                    }
                    logoutForTokenValid(response);
                    return;
                }
                // After a refresh (pageNo 1) the old rows are replaced. On later pages the new
                // rows are added after them.
                if (pageNo == 1) {
                    list.clear();
                }
                if (!response.data.isEmpty()) {
                    list.addAll(response.data);
                } else {
                    // An empty page ends scroll loading. pageNo keeps the number of the empty page
                    // until the next refresh resets it.
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
                // The no-data label replaces the list only when nothing at all has been loaded.
                // INVISIBLE keeps the list's layout space while it is hidden.
                if (adapter.getData().isEmpty()) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    noDataLabel.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLabel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        // The manager is final so the scroll listener below can ask it for the last fully visible
        // row.
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MyTeamActivity.DividerItemDecoration());
        adapter = new MyTeamAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This is -1 when no row is fully visible, which never matches the last index of a
                // non-empty list.
                int lastItem = manager.findLastCompletelyVisibleItemPosition();
                if (canLoadMore) {
                    // A page is loaded only on a downward scroll, when the final row is fully on
                    // screen and no load is running. For example, with 20 rows the last index is
                    // 19, so seeing row 19 while scrolling down moves pageNo from 1 to 2.
                    if (dy > 0 && (lastItem == adapter.getItemCount() - 1) && !isLoadingMore) {
                        isLoadingMore = true;
                        pageNo++;
                        requestData();
                    }
                }
            }
        });
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshlayout.setRefreshing(true);
                // Resetting to page 1 makes the response clear the list before adding the fresh
                // items, and paging starts over.
                pageNo = 1;
                canLoadMore = true;
                requestData();
            }
        });
    }

    /**
     * Draws a one-pixel grey line under every visible row and reserves space for it below each
     * item.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;
        private int mDividerHeight;

        public DividerItemDecoration() {
            mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#cccccc"));
            mPaint.setStyle(Paint.Style.FILL);
            mDividerHeight = 1;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin and is mDividerHeight
                // pixels tall, so with a height of 1 it covers a single pixel row.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, which leaves room for the line drawn in onDraw so it
            // does not overlap the next row.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    /**
     * Builds webpage-type share parameters and sends them through ShareSDK's WeChat platform,
     * using the server-supplied text when it has arrived.
     */
    private void showShare() {
        final Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(getString(R.string.app_name));
        if (!TextUtils.isEmpty(shareContent)) {
            sp.setText(shareContent);
        } else {
            sp.setText(getString(R.string.share_text));
        }
        // The image is read from a local file path made from PreloadingLogo's directory and file
        // name.
        sp.setImagePath(PreloadingLogo.DB_PATH + PreloadingLogo.IMAGE_NAME);
        sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.talsalia.guangdwk");
        sp.set("shareType", Platform.SHARE_WEBPAGE);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // All three callbacks are empty, so the user gets no feedback on whether the share
        // succeeded, failed or was cancelled.
        wechat.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

            }

            public void onCancel(Platform arg0, int arg1) {

            }
        });
        wechat.share(sp);
    }

}
