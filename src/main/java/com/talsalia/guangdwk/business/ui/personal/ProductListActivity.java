/*
 * Lists the product packages of one type for the selected city. onCreate reads the city from
 * application state and reads the product type and agent flag from the intent. It then registers
 * with the event bus, binds the views, builds the list and requests packages if a city is known. A
 * city change goes through SelectCityActivity and onActivityResult, which stores the new city
 * app-wide, clears the list and requests again. Replies for an older city are dropped by comparing
 * city references. Tapped items arrive as ProductPackage events and open the order-install screen.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.ProductListAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.ProductPackage;
import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ProductListActivity extends BaseActivity {

    /**
     * Request code that matches the city-picker result in onActivityResult.
     */
    private static final int CODE_SELECT_CITY = 1;
    /**
     * Null when no city has been chosen yet. In that case no request is sent, and dialing shows a
     * prompt instead.
     */
    private City city;
    private ProductType productType;
    private ProductListAdapter adapter;
    /**
     * One list instance is shared with the adapter. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps showing this same list.
     */
    private List<ProductPackage> list = new ArrayList<>();
    private boolean isAgent;
    @BindView(R.id.select_city_text)
    TextView selectCityText;
    @BindView(R.id.no_data_label)
    TextView noDataLabel;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = MyApplication.getInstance().selectedCity;
        productType = (ProductType) getIntent().getSerializableExtra("product_type");
        isAgent = getIntent().getBooleanExtra("is_agent", false);
        // Registration is undone in onDestroy. Without that, the bus would keep delivering item
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_list);
        ButterKnife.bind(this);
        // initView must run after ButterKnife.bind and after isAgent is read, because it uses the
        // bound RecyclerView and passes the flag to the adapter. It must also run before
        // requestData, so the adapter exists when a reply arrives.
        initView();

        if (city != null) {
            selectCityText.setText(city.name);
            list.clear();
            requestData();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(productType.name);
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
        // The city is captured by reference so the reply can tell whether the user picked another
        // city meanwhile.
        final City requestedCity = city;
        HttpRequestFactory.getProductPackageList(productType.code, city.provinceId, city.id, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                Log.i("testlog", "产品列表 " + jsonData);
                // A reply for a city picked before the current one is dropped.
                if (requestedCity != city) {
                    return;
                }
                ResponseData<List<ProductPackage>> responseData = new Gson().fromJson(jsonData, new TypeToken<ResponseData<List<ProductPackage>>>(){}.getType());
                // A reply with no data leaves the list unchanged, and the empty label then appears
                // if the list was cleared.
                if (responseData.data != null) {
                    list.addAll(responseData.data);
                }
                // The adapter is notified even when nothing was added, so a list cleared for a new
                // city is redrawn.
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    noDataLabel.setVisibility(View.VISIBLE);
                } else {
                    noDataLabel.setVisibility(View.GONE);
                }
            }
        });
    }

    // 选中Item订单安装
    @Subscriber
    private void clickItemOrderInstall(ProductPackage productPackage) {
        // Called by the event bus for each ProductPackage posted while this activity is
        // registered. The city and agent flag travel with the chosen package.
        Intent intent = new Intent(this, OrderInstallActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("product_package", productPackage);
        intent.putExtra("is_agent", isAgent);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCityActivity always attaches an intent with RESULT_OK, so data is non-null here.
        if (requestCode == CODE_SELECT_CITY && resultCode == Activity.RESULT_OK) {
            city = (City) data.getSerializableExtra("city");
            // Stored app-wide so the next product list opened starts with this city.
            MyApplication.getInstance().selectedCity = city;
            selectCityText.setText(city.name);
            list.clear();
            requestData();
        }
    }

    // 选择城市
    @OnClick(R.id.select_city_layout)
    void clickSelectCity() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        this.startActivityForResult(intent, CODE_SELECT_CITY);
    }

    // 拨打客服热线
    @OnClick(R.id.call_kefu)
    void clickCallKefu() {
        if (city == null) {
            Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + city.customerPhone));
        startActivity(intent);
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // The adapter receives the agent flag along with the shared list.
        adapter = new ProductListAdapter(list, isAgent);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Draws a 1-pixel grey line under each visible item and reserves the space for it.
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
                // For example, a child whose bottom is at 200 with no bottom margin gets a line
                // from 200 to 201, inside the one pixel reserved by getItemOffsets.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the last one included, gets one extra pixel below it.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
