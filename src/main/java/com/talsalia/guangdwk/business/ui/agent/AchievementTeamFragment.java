/*
 * Shows the agent's team achievements as a paged, pull-to-refresh list. onCreateView sets up a
 * vertical RecyclerView with a one-pixel divider and the adapter, then requests page 1. Scrolling
 * down to the last fully visible row requests the next page, and a swipe refresh resets to page 1.
 * Both paths go through requestData, whose reply clears the list on page 1, appends rows
 * otherwise, and stops further paging once a page comes back empty. The flags isLoadingMore and
 * canLoadMore gate the scroll trigger.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.adapter.PerformanceTeamAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.Achievement;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class AchievementTeamFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshlayout;
    @BindView(R.id.no_data_label)
    View noDataLabel;

    /**
     * Shared with requestData, which clears and extends this list in place before notifying the
     * adapter.
     */
    private List<Achievement> list = new ArrayList<>();
    private PerformanceTeamAdapter adapter;

    /**
     * Page number of the latest request, starting at 1; scrolling advances it and a refresh resets
     * it.
     */
    private int pageNo = 1;
    /**
     * Set when a scroll starts a page load and cleared when a reply arrives, so scrolling starts
     * at most one load at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Turned off by an empty page and back on by a refresh.
     */
    private boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_team, null);
        ButterKnife.bind(this, view);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new PerformanceTeamAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The trigger needs a downward scroll (dy > 0) and the last adapter position fully
                // on screen; for example, with 20 rows loaded, position 19 must be completely
                // visible.
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                if (canLoadMore && dy > 0 && lastVisibleItemPosition == (adapter.getItemCount() - 1) && !isLoadingMore) {
                    // scrolling to down
                    isLoadingMore = true;
                    // pageNo advances before the request, so after page 1 this asks for page 2.
                    pageNo++;
                    requestData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshlayout.setRefreshing(true);
                // Resetting to page 1 makes the reply clear the list instead of appending to it.
                pageNo = 1;
                canLoadMore = true;
                requestData();
            }
        });
        requestData();

        return view;
    }

    private void requestData() {
        // The response reads the page it asked for, not a pageNo a later request has changed.
        final int page = pageNo;
        // Each request asks for 20 rows.
        HttpRequestFactory.teamAchievementList(pageNo, 20, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "团队业绩 " + response);
                // Both loading indicators are cleared before the reply is parsed, so even a
                // failure reply stops the spinner and re-opens the scroll trigger.
                refreshlayout.setRefreshing(false);
                isLoadingMore = false;
                ResponseData<List<Achievement>> data = new Gson().fromJson(response,
                        new TypeToken<ResponseData<List<Achievement>>>() {
                        }.getType());
                // A failure reply carries no rows.
                if (!data.result) {
                    return;
                }

                // Only a page-1 reply replaces the list; later pages append to it.
                if (page == 1) {
                    list.clear();
                }
                if (!data.data.isEmpty()) {
                    list.addAll(data.data);
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();

                // Chooses between the list and the empty label from the adapter's data after the
                // update.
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

    /**
     * Draws a 1-pixel grey bar under each child and reserves that pixel in the child's bottom
     * offset, so the bar does not overlap the next row.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint();
        private int mDividerHeight;

        public DividerItemDecoration() {
            mPaint.setColor(Color.parseColor("#cccccc"));
            mPaint.setStyle(Paint.Style.FILL);
            mDividerHeight = 1;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The bar spans the parent's width inside its left and right padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts just below the child's bottom margin; for example, a child ending
                // at y=100 with a margin of 0 gets a bar from 100 to 101.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
