/*
 * Loads fee records page by page into a RecyclerView. pageNo, isLoadingMore and canLoadMore are
 * shared by the scroll listener, the refresh listener and the response callback. Scrolling down to
 * the last fully shown row asks for the next page, and pulling down resets to page 1. The callback
 * clears the busy flag and marks the end when a page comes back empty. The first request starts in
 * onCreate, after initView has set up every view the callback uses.
 */
package com.talsalia.guangdwk.business.ui.agent;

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

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.FeeRecordListAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.FeeRecord;
import com.talsalia.guangdwk.business.model.ListData;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细: the account's fee records, 20 per page, with pull-to-refresh and load-more on scroll.
 */
public class FeeRecordListActivity extends BaseActivity {

    private SwipeRefreshLayout refreshlayout;
    private RecyclerView recyclerView;
    private View noDataLabel;
    private List<FeeRecord> list = new ArrayList<>();
    private FeeRecordListAdapter adapter;
    /**
     * A 1-based page number sent with each request. It is advanced before each load-more request
     * and reset to 1 on refresh.
     */
    private int pageNo = 1;
    /**
     * Set when a load-more request starts and cleared when any response arrives. This stops
     * further scrolling from asking for the same page again in the meantime.
     */
    private boolean isLoadingMore = false;
    /**
     * Becomes false once a page comes back empty.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_record_list);
        initView();
        requestData();
        ((TextView) findViewById(R.id.tv_title)).setText("账户明细");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append, as in the other paged lists.
     */
    private void requestData() {
        // The page size is fixed at 20, and pageNo is taken as it stands when the call is made.
        HttpRequestFactory.feeRecordList(pageNo, 20, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "账户明细 " + s);
                // Both busy markers are cleared before parsing, so even a failed result allows
                // another attempt.
                refreshlayout.setRefreshing(false);
                isLoadingMore = false;
                ResponseData<ListData<FeeRecord>> response = new Gson().fromJson(s, new TypeToken<ResponseData<ListData<FeeRecord>>>() {
                }.getType());
                // A failed result returns early and leaves the list and the labels as they were.
                if (!response.result) {
                    if (!TextUtils.isEmpty(response.reason)) {
                        Toast.makeText(FeeRecordListActivity.this, response.reason, Toast.LENGTH_SHORT).show();
                    }
                    logoutForTokenValid(response);
                    return;
                }
                // A refresh drops the old rows only when page 1 arrives, so the old list stays on
                // screen until then.
                if (pageNo == 1) {
                    list.clear();
                }
                // An empty page ends paging. For example, with 45 records, pages 1 to 3 return 20,
                // 20 and 5 rows, and page 4 comes back empty and sets canLoadMore to false.
                if (!response.data.results.isEmpty()) {
                    list.addAll(response.data.results);
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
                // The list and the no-data label swap places by whether anything is loaded.
                recyclerView.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                noDataLabel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initView() {
        refreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noDataLabel = findViewById(R.id.no_data_label);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new FeeRecordListAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Completely visible, so the last row must be fully on screen before more rows are
                // loaded.
                int lastItem = manager.findLastCompletelyVisibleItemPosition();
                // dy > 0 limits this to downward scrolls. For example, with 20 rows loaded, the
                // check passes once position 19 is fully shown.
                if (canLoadMore && dy > 0 && lastItem == adapter.getItemCount() - 1 && !isLoadingMore) {
                    isLoadingMore = true;
                    // pageNo is advanced before the call because requestData reads it.
                    pageNo++;
                    requestData();
                }
            }
        });
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshlayout.setRefreshing(true);
                pageNo = 1;
                // Reset so that a list that had reached its end can page again after a refresh.
                canLoadMore = true;
                requestData();
            }
        });
    }
}
