/*
 * Shows the personal-business menu and opens a different screen for each tapped entry.
 * onCreateView inflates the layout, binds the click handlers and sends an asynchronous request for
 * the product-type list, which its reply stores in productTypeList. The discount-package,
 * broadband and wired-TV handlers pass one entry of that list, picked by fixed position, and do
 * nothing until the reply has arrived. The member, mobile-traffic and order handlers need no
 * product data, so they work at any time.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.fenxiao.MemberPackageActivity;

import java.util.List;

public class PersonalBusinessFragment extends Fragment {

    /**
     * Stays null until the product-type reply arrives, which the first three click handlers check
     * before use. Entries are read by position: 0 for discount packages, 1 for broadband and 2 for
     * wired TV.
     */
    private List<ProductType> productTypeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root ignores the layout params set on the layout's root element.
        View view = inflater.inflate(R.layout.fragment_personal_business, null);
        // Binding has to come after inflation because the click targets are looked up inside this
        // view.
        ButterKnife.bind(this, view);
        ((TextView)view.findViewById(R.id.tv_title)).setText("个人业务");
        HttpRequestFactory.getProductTypeList(new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                Log.i("testlog", "获取业务类型列表 " + jsonData);
                // The anonymous TypeToken keeps the full generic type, so Gson builds ProductType
                // objects inside the list instead of plain maps.
                ResponseData<List<ProductType>> responseData = new Gson().fromJson(jsonData, new TypeToken<ResponseData<List<ProductType>>>(){}.getType());
                productTypeList = responseData.data;
            }
        });
        return view;
    }

    // 优惠套餐
    @OnClick(R.id.discount_package_layout)
    void clickDiscountPackage() {
        // The product types may not have come yet, or their request failed.
        if (productTypeList == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        // Position 0 of the reply is used as the discount-package type.
        intent.putExtra("product_type", productTypeList.get(0));
        // A false agent flag is read back by ProductListActivity, which hands it to its adapter
        // and to the order screen.
        intent.putExtra("is_agent", false);
        startActivity(intent);
    }

    // 家庭宽带办理
    @OnClick(R.id.broadband_layout)
    void clickBroadband() {
        if (productTypeList == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        // Position 1 of the reply is used as the broadband type.
        intent.putExtra("product_type", productTypeList.get(1));
        intent.putExtra("is_agent", false);
        startActivity(intent);
    }

    // 有线电视
    @OnClick(R.id.wire_tv_layout)
    void clickWireTV() {
        if (productTypeList == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), WireTVActivity.class);
        // WireTVActivity receives only the product type, with no agent flag.
        intent.putExtra("product_type", productTypeList.get(2));
        startActivity(intent);
    }

    // 会员专区
    @OnClick(R.id.audio_layout)
    void clickAudio() {
        // Needs no product data, so it works before the product-type reply has arrived.
        Intent intent = new Intent(getActivity(), MemberPackageActivity.class);
        startActivity(intent);
    }

    // 手机流量充值
    @OnClick(R.id.phone_traffic_layout)
    void clickPhoneTraffic() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The page title is passed separately from the URL.
        intent.putExtra("url", "http://app.example/pageContent/show?version=1&platform=2&code=PAGE_MOBILE_TRAFFIC_PRODUCT");
        intent.putExtra("title", "手机流量");
        startActivity(intent);
    }

    // 我的订单
    @OnClick(R.id.my_order_layout)
    void clickMyOrder() {
        Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
        startActivity(intent);
    }
}
