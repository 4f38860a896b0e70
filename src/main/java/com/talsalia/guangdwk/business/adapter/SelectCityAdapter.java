/*
 * Shows provinces as plain headers and their cities as tappable rows. Tapping a city posts its
 * city object on the default EventBus for whatever subscriber handles it.
 */
package com.talsalia.guangdwk.business.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.ProvinceCityItem;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * A mixed list of province headers (TYPE_PROVINCE) and city rows (TYPE_CITY). getItemType must return one of
 * these two values.
 */
public class SelectCityAdapter extends BaseMultiItemQuickAdapter<ProvinceCityItem, BaseViewHolder> {
    /**
     * Each type is registered to its own layout, so views are reused only between items of the
     * same type.
     */
    public SelectCityAdapter(List<ProvinceCityItem> data) {
        super(data);
        addItemType(ProvinceCityItem.TYPE_PROVINCE, R.layout.list_item_select_city_province);
        addItemType(ProvinceCityItem.TYPE_CITY, R.layout.list_item_select_city_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProvinceCityItem item) {
        // Province headers get text only, with no click listener.
        switch (item.getItemType()) {
            case ProvinceCityItem.TYPE_PROVINCE:
                helper.setText(R.id.text, item.province.name);
                break;
            case ProvinceCityItem.TYPE_CITY:
                helper.setText(R.id.text, item.city.name);
                helper.getView(R.id.text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the city rather than the wrapper item, so subscribers receive the
                        // city type directly.
                        EventBus.getDefault().post(item.city);
                    }
                });
                break;
        }
    }
}
