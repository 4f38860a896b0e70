/*
 * Lists team achievement rows: the agent's name and phone, value1 as an order count, and value2 as
 * money text.
 */
package com.talsalia.guangdwk.business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.Achievement;
import com.talsalia.guangdwk.tools.Utils;

import java.util.List;

public class PerformanceTeamAdapter extends BaseQuickAdapter<Achievement, BaseViewHolder> {
    public PerformanceTeamAdapter(List<Achievement> data) {
        super(R.layout.list_item_achievement_team, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Achievement item) {
        // The name and phone come from the agent; a row with none clears what a reused view held.
        if (item.agent != null) {
            helper.setText(R.id.name, item.agent.realName);
            helper.setText(R.id.phone, item.agent.mobile);
        } else {
            helper.setText(R.id.name, "");
            helper.setText(R.id.phone, "");
        }
        // value1 is written as it is, followed by the 单 suffix; value2 goes through
        // Utils.format2ShowMoney, like the other money fields.
        helper.setText(R.id.order_number, item.value1 + "单");
        helper.setText(R.id.amount, Utils.format2ShowMoney(item.value2));
    }
}
