/*
 * Shows the tariff notes as an expandable list: five headings, each expanding to one paragraph of
 * text. The back arrow only finishes the activity.
 */
package com.talsalia.guangdwk.UI.activity.chogzhi;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.adapter.MyAdapter;
import com.talsalia.guangdwk.base.BaseActivity;

/**
 * 资费说明: 每个标题下一段说明
 */
public class ZhiFeiiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Heading texts for the expandable list's group rows.
     */
    private static final String[] GROUP = {
            "通话资费",
            "计费方式",
            "回拨通话",
            "话费有效期",
            "充值方式"
    };

    /**
     * Matched to GROUP by index, so CHILD[i] is the text under GROUP[i]; both arrays must keep the
     * same length and order.
     */
    private static final String[] CHILD = {
            "拨打全国手机和固话均按分钟计费，具体费率以所购套餐为准。",
            "通话按分钟计费，不足一分钟按一分钟计算；对方未接通不收费。",
            "回拨模式下由系统先呼叫本机，接听后再接通对方，按通话时长计费。",
            "话费有效期以“余额查询”中显示的有效期为准，过期未用完的余额将被清零。",
            "可在“充值”中使用充值卡充值，也可购买语音套餐。"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifei);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("资费说明");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.elv_zhifei);
        // MyAdapter is given the child texts first and the group headings second.
        listView.setAdapter(new MyAdapter(CHILD, GROUP, getLayoutInflater()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }
}
