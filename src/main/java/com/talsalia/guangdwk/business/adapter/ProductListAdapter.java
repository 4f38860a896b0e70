/*
 * Lists product packages with name, content and price, plus the agent fee for agents only. Tapping
 * a row's order view posts that ProductPackage on the default EventBus.
 */
package com.talsalia.guangdwk.business.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.ProductPackage;
import com.talsalia.guangdwk.tools.Utils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ProductListAdapter extends BaseQuickAdapter<ProductPackage, BaseViewHolder> {
    /**
     * Fixed at construction; it decides for every row whether the fee line shows.
     */
    private boolean isAgent;

    public ProductListAdapter(List<ProductPackage> data, boolean isAgent) {
        super(R.layout.list_item_product, data);
        this.isAgent = isAgent;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductPackage item) {
        helper.setText(R.id.title, item.name);
        helper.setText(R.id.content, item.productContent);

        TextView feeText = (TextView) helper.getView(R.id.fee);
        // Visibility is set in both branches, so the row is right whatever state the layout or a
        // previous bind left it in.
        if (isAgent) {
            feeText.setVisibility(View.VISIBLE);
            feeText.setText("代理费 " + Utils.format2ShowMoney("" + item.achievementFee));
        } else {
            feeText.setVisibility(View.GONE);
        }

        helper.setText(R.id.price, "价格 " + Utils.format2ShowMoney("" + item.priceValue));

        // Only the order view is clickable, not the whole row; its listener is reset on every
        // bind, so it posts the package the row currently shows.
        helper.getView(R.id.order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item);
            }
        });
    }
}
