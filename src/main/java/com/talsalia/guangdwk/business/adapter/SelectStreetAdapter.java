package com.talsalia.guangdwk.business.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.StreetVillage;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Street or community rows showing the name. Clicking a row posts the StreetVillage itself.
 */
public class SelectStreetAdapter extends BaseQuickAdapter<StreetVillage, BaseViewHolder> {
    public SelectStreetAdapter(List<StreetVillage> data) {
        // The same row as the city list.
        super(R.layout.list_item_select_city_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StreetVillage item) {
        helper.setText(R.id.text, item.name);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectStreetActivity subscribes to StreetVillage and returns its name.
                EventBus.getDefault().post(item);
            }
        });
    }
}
