/*
 * Renders an order card with date, contact, pay and process status, full address, package name and
 * price, up to two action buttons taken from the order, and an optional agent fee. A button tap
 * posts an Event on the default EventBus that pairs the order with that button's process string.
 * The subscriber decides what that process means.
 */
package com.talsalia.guangdwk.business.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.Order;
import com.talsalia.guangdwk.business.model.OrderButton;
import com.talsalia.guangdwk.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MyOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    /**
     * Payload for button taps: the order the row shows and the process value of the button that
     * was pressed.
     */
    public static class Event {
        public Order order;
        public String process;

        public Event(Order order, String process) {
            this.order = order;
            this.process = process;
        }
    }

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Fixed for the adapter's lifetime; when false, the fee line is hidden on every row.
     */
    private boolean showFee;

    public MyOrderAdapter(List<Order> data, boolean showFee) {
        super(R.layout.list_item_my_order, data);
        this.showFee = showFee;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.time, format.format(item.createDate));
        helper.setText(R.id.name, item.contactName);
        helper.setText(R.id.mobile, item.contactPhone);
        helper.setText(R.id.status, item.payStatusName + " " + item.processStatusName);
        // The region parts and the street address are joined with no separator between them.
        helper.setText(R.id.address, item.provinceName + item.cityName + item.districtName + item.streetVillageName + item.address);
        helper.setText(R.id.product, item.productPackage.name);
        helper.setText(R.id.price, Utils.format2ShowMoney("" + item.productPackage.priceValue));

        View view1 = helper.getView(R.id.button_layout1);
        View view2 = helper.getView(R.id.button_layout2);
        TextView button1 = (TextView) helper.getView(R.id.button1);
        TextView button2 = (TextView) helper.getView(R.id.button2);

        // With no button set, both button areas are hidden. Otherwise each area shows only when
        // its own button is present, so a row can have zero, one or two actions.
        if (item.buttons == null) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            final OrderButton orderButton1 = item.buttons.button1;
            if (orderButton1 == null) {
                view1.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.VISIBLE);
                button1.setText(orderButton1.name);
                // Replaced on every bind, so a recycled row posts the order and process it now
                // shows. A hidden area keeps its old listener but cannot be tapped while it is
                // GONE.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Event(item, orderButton1.process));
                    }
                });
            }

            final OrderButton orderButton2 = item.buttons.button2;
            if (orderButton2 == null) {
                view2.setVisibility(View.GONE);
            } else {
                view2.setVisibility(View.VISIBLE);
                button2.setText(orderButton2.name);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Event(item, orderButton2.process));
                    }
                });
            }
        }

        TextView feeTextView = (TextView) helper.getView(R.id.fee);
        if (showFee) {
            feeTextView.setVisibility(View.VISIBLE);
            feeTextView.setText("代理费 " + item.formattedFeeLevelOne);
        } else {
            feeTextView.setVisibility(View.GONE);
        }
    }
}
