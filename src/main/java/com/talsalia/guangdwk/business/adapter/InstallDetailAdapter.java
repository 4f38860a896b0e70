/*
 * Binds each pre-order to a row with its creation date, process status, contact name and phone,
 * and its level-one fee as money text. Tapping the row posts that UserPreOrder on the default
 * EventBus.
 */
package com.talsalia.guangdwk.business.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.UserPreOrder;
import com.talsalia.guangdwk.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.simple.eventbus.EventBus;

public class InstallDetailAdapter extends BaseQuickAdapter<UserPreOrder, BaseViewHolder> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public InstallDetailAdapter(List<UserPreOrder> data) {
        super(R.layout.list_item_install_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPreOrder item) {
        // Only the day is shown, in year-month-day order, with no time of day.
        helper.setText(R.id.time, format.format(item.createDate));
        helper.setText(R.id.status, item.processStatusName);
        helper.setText(R.id.name_phone, item.contactName + " " + item.contactPhone);
        helper.setText(R.id.fee, Utils.format2ShowMoney(item.feeLevelOne + ""));
        // Replaced on every bind, so a recycled row posts the pre-order it now shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item);
            }
        });
    }
}
