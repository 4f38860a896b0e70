/*
 * Shows the pre-install users, filtered by a process status passed in the launching intent, as a
 * list loaded from the server 20 at a time with pull-to-refresh and more pages loaded on scroll.
 * The onCreate method reads the status, builds the list through initView and requests the first
 * page. The scroll listener, the refresh listener and the requestData callback share pageNo,
 * isLoadingMore and canLoadMore to choose the next page and to stop loading once a page comes back
 * empty. The rows are kept in one list shared with InstallDetailAdapter.
 */
package com.talsalia.guangdwk.business.ui.agent;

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

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.InstallDetailAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ListData;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.model.UserPreOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 预报装用户明细
 */
public class PreInstallUserListActivity extends BaseActivity {
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshlayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_label)
    View noDataLabel;
    /**
     * The adapter holds this same instance, so rows are changed in place and the adapter is then
     * notified.
     */
    private List<UserPreOrder> list = new ArrayList<>();
    private InstallDetailAdapter adapter;
    /**
     * Starts at 1. A response for page 1 replaces the current rows instead of adding to them.
     */
    private int pageNo = 1;
    /**
     * True only while a scroll-triggered request is pending, which stops repeated scroll events
     * from requesting the next page more than once.
     */
    private boolean isLoadingMore = false;
    /**
     * Turned off by an empty page and on again only by pull-to-refresh.
     */
    private boolean canLoadMore = true;
    /**
     * Taken from the intent's "process_status" extra and sent with each page request. It is null
     * if the extra was not given.
     */
    private String processStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status must be read before requestData, which passes it to the server.
        processStatus = getIntent().getStringExtra("process_status");
        setContentView(R.layout.activity_pre_install_user_list);
        ButterKnife.bind(this);
        // initView creates the adapter that the response callback relies on, so it must run before
        // the first request.
        initView();
        requestData();
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("预报装用户明细");
        ImageView mIvTitleLeft = findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestData() {
        // Requests a page of 20 rows for the current pageNo and the status filter.
        HttpRequestFactory.preOrderList(pageNo, 20, processStatus, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "预报装用户列表 " + s);
                // The spinner and the loading flag are cleared whatever the result, so a failed
                // response does not block later loads.
                refreshlayout.setRefreshing(false);
                isLoadingMore = false;
                ResponseData<ListData<UserPreOrder>> response = new Gson().fromJson(s, new TypeToken<ResponseData<ListData<UserPreOrder>>>() {
                }.getType());
                if (!response.result) {
                    if (!TextUtils.isEmpty(response.reason)) {
                        Toast.makeText(PreInstallUserListActivity.this, response.reason, Toast.LENGTH_SHORT).show();
                    }
                    logoutForTokenValid(response);
                    return;
                }
                // Page 1 comes from the first load or a refresh, so the old rows are dropped
                // before the new ones are added.
                if (pageNo == 1) {
                    list.clear();
                }
                // Here the rows sit inside a ListData wrapper, under response.data.results, and
                // not directly in data. An empty page means there is nothing more to load.
                if (!response.data.results.isEmpty()) {
                    list.addAll(response.data.results);
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
                // The empty-state label appears only when no rows were loaded at all.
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
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new PreInstallUserListActivity.DividerItemDecoration());
        adapter = new InstallDetailAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastItem = manager.findLastCompletelyVisibleItemPosition();
                if (canLoadMore) {
                    // For example, with 40 rows loaded, row 39 fully visible while scrolling down,
                    // and no load running, pageNo becomes 3 and the third page is requested.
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
                // pageNo goes back to 1 so the response replaces the rows, and canLoadMore is
                // reset so scroll loading works again after the list had reached its end.
                refreshlayout.setRefreshing(true);
                pageNo = 1;
                canLoadMore = true;
                requestData();
            }
        });
    }
    /**
     * Draws a one-pixel grey line below each visible row. getItemOffsets reserves the same height
     * under every item, so the line never covers the next row.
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
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
