package com.talsalia.guangdwk.business.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.District;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * District rows showing the name. Clicking a row posts the District itself.
 */
public class SelectDistrictAdapter extends BaseQuickAdapter<District, BaseViewHolder> {
    public SelectDistrictAdapter(List<District> data) {
        // The same row as the city list.
        super(R.layout.list_item_select_city_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final District item) {
        helper.setText(R.id.text, item.name);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectDistrictActivity subscribes to District and returns it.
                EventBus.getDefault().post(item);
            }
        });
    }
}
