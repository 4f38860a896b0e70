/*
 * Shows the online TV screen for one city and product type. The city comes from the
 * application-wide selected city and the ProductType from the intent. When a city is known, the
 * screen shows its name and requests packages for the product code, province and city, then shows
 * either the new and existing user entries or a no-data label. A new user opens an order screen
 * with the first package. An existing user opens a web page. Picking another city through
 * SelectCityActivity stores it back on the application and reloads the packages.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.ProductPackage;
import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WireTVActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the city picker's result.
     */
    private static final int CODE_SELECT_CITY = 1;

     @BindView(R.id.select_city_text)
    TextView selectCityText;

    @BindView(R.id.no_data_label)
    TextView noDataLabel;

    @BindView(R.id.new_user)
    View newUserLayout;

    @BindView(R.id.old_user)
    View oldUserLayout;

    /**
     * Null until a city has been chosen somewhere; requestData reads its provinceId and id, so it
     * is called only once this is set.
     */
    private City city;
    private ProductType productType;
    /**
     * Packages from the last response; clickNewUser reads it and uses only its first entry.
     */
    private List<ProductPackage> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = MyApplication.getInstance().selectedCity;
        productType = (ProductType) getIntent().getSerializableExtra("product_type");
        setContentView(R.layout.activity_wire_tv);
        ButterKnife.bind(this);
        initView();
        // Without a stored city no request is made, and the entries keep the visibility the layout
        // gives them until a city is picked.
        if(city != null){
            selectCityText.setText(city.name);
            // Entries are shown straight away and may be hidden again when the response comes back
            // empty.
            newUserLayout.setVisibility(View.VISIBLE);
            oldUserLayout.setVisibility(View.VISIBLE);
            requestData();
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("在线电视");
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
    public void initView() {

    }

    private void requestData(){
        HttpRequestFactory.getProductPackageList(productType.code, city.provinceId, city.id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "产品列表 " + response);
                ResponseData<List<ProductPackage>> data = new Gson()
                        .fromJson(response, new TypeToken<ResponseData<List<ProductPackage>>>(){}.getType());
                // Cleared before filling so a reload after a city change replaces the old packages
                // instead of appending to them.
                list.clear();
                if (data.data != null) {
                    list.addAll(data.data);
                }
                // An empty result, whether a null data field or an empty array, swaps the two
                // entries for the no-data label.
                if(list.isEmpty()){
                    noDataLabel.setVisibility(View.VISIBLE);
                    newUserLayout.setVisibility(View.GONE);
                    oldUserLayout.setVisibility(View.GONE);
                }else{
                    noDataLabel.setVisibility(View.GONE);
                    newUserLayout.setVisibility(View.VISIBLE);
                    oldUserLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    @OnClick(R.id.select_city_layout)
    void clickSelectCity(){
        Intent intent = new Intent(this, SelectCityActivity.class);
        startActivityForResult(intent, CODE_SELECT_CITY);
    }

    @OnClick(R.id.new_user)
    void clickNewUser(){
        // The package list may still be loading or empty
        if(list.isEmpty()){
            return;
        }
        Intent intent = new Intent(this, OrderInstallActivity.class);
        intent.putExtra("city", city);
        // Only the first package is sent on; if three come back, the order screen gets
        // list.get(0).
        intent.putExtra("product_package", list.get(0));
        intent.putExtra("is_agent", false);
        intent.putExtra("title", "新开有线电视");
        startActivity(intent);
    }

    @OnClick(R.id.old_user)
    void clickOldUser(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://pages.example/pageContent/show?version=1&platform=2&code=PAGE_TV_ONLINE_USER_SAMPLE");
        intent.putExtra("title", "有线电视在网用户");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CODE_SELECT_CITY && resultCode == RESULT_OK){
            // The picker's "city" extra replaces the current city and is stored on the application
            // so later screens start with it.
            city = (City) data.getSerializableExtra("city");
            MyApplication.getInstance().selectedCity = city;
            selectCityText.setText(city.name);
            newUserLayout.setVisibility(View.VISIBLE);
            oldUserLayout.setVisibility(View.VISIBLE);
            // Runs the same load as onCreate for the new city; the entries become visible first
            // and the response decides whether they stay.
            requestData();
        }
    }
}
