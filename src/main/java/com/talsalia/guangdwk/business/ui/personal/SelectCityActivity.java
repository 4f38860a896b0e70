/*
 * Shows provinces and their cities in a three-column grid and returns the tapped city to the
 * caller. onCreate registers with the event bus, binds the views, builds the grid and then
 * requests the province list. The reply is flattened into one list of items, each holding either a
 * province or a city. A span lookup makes province items full width. A City event sets RESULT_OK
 * with the city in the "city" extra and finishes.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.SelectCityAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.Province;
import com.talsalia.guangdwk.business.model.ProvinceCityItem;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelectCityActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Shared with the adapter. Each item built here has exactly one of province or city set.
     */
    private List<ProvinceCityItem> data = new ArrayList<>();
    private SelectCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        initView();
        requestData();
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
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
        // The progress dialog is dismissed only inside the reply handler.
        showProgressDialog();
        HttpRequestFactory.getProvinceList(new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                ResponseData<List<Province>> responseData = new Gson().fromJson(jsonData, new TypeToken<ResponseData<List<Province>>>(){}.getType());
                // Keeping each city right after its province is what makes the span lookup render
                // headers above their cities.
                // An error reply carries no list, and a province may carry no cities.
                for (Province province : responseData.data != null ? responseData.data : new ArrayList<Province>()) {
                    ProvinceCityItem provinceItem = new ProvinceCityItem();
                    provinceItem.province = province;
                    data.add(provinceItem);
                    // For example, a province with five cities adds six items: its header followed
                    // by the five cities.
                    for (City city : province.cities != null ? province.cities : new ArrayList<City>()) {
                        ProvinceCityItem cityItem = new ProvinceCityItem();
                        cityItem.city = city;
                        data.add(cityItem);
                    }
                }
                // The list is filled in place, so one notify redraws the whole grid.
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });
    }

    // 点击城市Item
    @Subscriber
    private void clickCityItem(City city) {
        // ProductListActivity reads the "city" extra in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView() {
        // Three columns, which matches the full-width span returned for province headers.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectCityAdapter(data);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ProvinceCityItem data = adapter.getData().get(position);
                // A header spans all three columns, so it fills a row by itself. Five cities fill
                // one row and two cells of the next, and the next header then starts a new row.
                return data.province != null ? 3 : 1;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
