/*
 * Binds each fee record to a row showing its preformatted creation date, its type name and its fee
 * as money text; BaseQuickAdapter holds the list and calls convert for each row it shows.
 */
package com.talsalia.guangdwk.business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.FeeRecord;
import com.talsalia.guangdwk.tools.Utils;

import java.util.List;

public class FeeRecordListAdapter extends BaseQuickAdapter<FeeRecord, BaseViewHolder> {
    public FeeRecordListAdapter(List<FeeRecord> data) {
        super(R.layout.list_item_fee_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeeRecord item) {
        helper.setText(R.id.date, item.formattedCreateDate);
        helper.setText(R.id.content, item.typeName);
        helper.setText(R.id.amount, Utils.format2ShowMoney(item.fee));
    }
}
