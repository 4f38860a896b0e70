/*
 * Lists team members with a one-based position number, real name and mobile number.
 */
package com.talsalia.guangdwk.business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.NewUser;

import java.util.List;

public class MyTeamAdapter extends BaseQuickAdapter<NewUser, BaseViewHolder> {
    public MyTeamAdapter(List<NewUser> data) {
        super(R.layout.list_item_my_team, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewUser item) {
        // The number comes from a linear indexOf search on each bind, so equal items share the
        // first match's number; e.g. the third item shows 3.
        helper.setText(R.id.index, "" + (getData().indexOf(item) + 1));
        helper.setText(R.id.name, item.realName);
        helper.setText(R.id.phone, item.mobile);
    }
}
