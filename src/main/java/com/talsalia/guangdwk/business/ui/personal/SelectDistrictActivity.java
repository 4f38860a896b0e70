/*
 * Lists the districts of one city and returns the tapped one to the caller. onCreate reads the
 * city id from the intent, registers with the event bus, binds the views, builds a divided
 * vertical list and requests the districts. A District event sets RESULT_OK with the district in
 * the "district" extra and finishes. onDestroy unregisters from the bus.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.SelectDistrictAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.District;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelectDistrictActivity extends BaseActivity {

    /**
     * Comes from the "city_id" extra and is used only for the district request.
     */
    private int cityId;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Shared with the adapter and only appended to, one time per reply.
     */
    private List<District> data = new ArrayList<>();
    private SelectDistrictAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the caller passes no "city_id", and the request is still sent with
        // that value.
        cityId = getIntent().getIntExtra("city_id", 0);
        // Registration is undone in onDestroy, so district events stop reaching a finished
        // activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_district);
        ButterKnife.bind(this);
        // initView must run before requestData, so the adapter exists when a reply calls
        // notifyDataSetChanged.
        initView();
        requestData();
        ((TextView) findViewById(R.id.tv_title)).setText("区域");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void requestData() {
        HttpRequestFactory.getDistrictList(cityId, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                ResponseData<List<District>> responseData = new Gson().fromJson(jsonData, new TypeToken<ResponseData<List<District>>>(){}.getType());
                // A null or empty reply leaves the list and the screen untouched. There is no
                // empty-state label here.
                if (responseData.data != null && !responseData.data.isEmpty()) {
                    data.addAll(responseData.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 点击区域Item
    @Subscriber
    private void clickDistrictItem(District district) {
        // The caller reads the chosen district from the "district" extra.
        Intent intent = new Intent();
        intent.putExtra("district", district);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 1-pixel grey line under each item.
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new SelectDistrictAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Draws a grey line under each visible item and reserves one pixel below every item for it.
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
            final int left = parent.getPaddingLeft();
            // The line spans the width inside the RecyclerView's horizontal padding.
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child whose bottom is at 120 with a bottom margin of 4 gets its
                // line from 124 to 125.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so items are not shifted sideways or downwards from
            // above.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
