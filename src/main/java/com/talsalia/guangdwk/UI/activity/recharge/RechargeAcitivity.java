/*
 * Recharge screen that collects a prepaid card number and card password, checks that neither is
 * blank, and then hands them to a PresenterRecharge while a progress dialog is shown. onClick
 * sends the back icon to finish, the recharge button to checkData, and the title's right-hand text
 * to the tariff-description screen. checkData shows the dialog before initPresenter starts the
 * request, because setData is the callback that hides the dialog and shows the received message as
 * a toast.
 */
package com.talsalia.guangdwk.UI.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.imp.IView;
import com.talsalia.guangdwk.presenter.PresenterRecharge;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.TUtlis;

import java.util.ArrayList;

/**
 * 充值界面
 */
public class RechargeAcitivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView mIvTitleLeft;
    TextView mTvTitleRight2;
    private EditText mEtRechargeCard;
    private EditText mEtRechargePsw;
    private Button mBtnRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_acitivity);
        initView();
    }

    @Override
    public void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mTvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight2.setText("资费说明");
        mTvTitleRight2.setOnClickListener(this);

        mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
        mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);

        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_recharge:
                checkData();
                break;
            case R.id.iv_title_right2:
                startActivity(new Intent(RechargeAcitivity.this,ZhiFeiiActivity.class));
                break;
        }
    }

    /**
     * 检查数据
     */
    private void checkData() {
        // Both fields are trimmed, so input made only of spaces counts as empty. The card number
        // is checked first, so when both fields are blank only the card-number toast appears.
        String cardNumber = mEtRechargeCard.getText().toString().trim();
        String cardPsw = mEtRechargePsw.getText().toString().trim();
        if(TextUtils.isEmpty(cardNumber)) {
            TUtlis.showToast(RechargeAcitivity.this,"卡号不能为空");
        } else if(TextUtils.isEmpty(cardPsw)) {
            TUtlis.showToast(RechargeAcitivity.this,"卡密不能为空");
        } else {
            Common.showDialog(this, getString(R.string.recharge));
            initPresenter(cardNumber, cardPsw);
        }
    }

    /**
     * The list order is what RechargeMode relies on: index 0 is the card number and index 1 the
     * card password. Each valid click builds a new presenter and calls requestEvent again.
     */
    private void initPresenter(String cardNumber, String cardPsw) {
        ArrayList list = new ArrayList<String>();
        list.add(cardNumber);
        list.add(cardPsw);
        PresenterRecharge presenter = new PresenterRecharge(this, this, list);
        presenter.requestEvent();
    }

    /**
     * Left empty, so any list result delivered to this screen is ignored.
     */
    @Override
    public void setListData(String flag, ArrayList list) {

    }

    @Override
    public void setListData2(String flag, ArrayList<?> list, ArrayList<?> list2) {

    }

    /**
     * The flag argument is the message text itself, not a code. It closes the progress dialog
     * opened in checkData and is shown unchanged as a toast.
     */
    @Override
    public void setData(String flag) {
        Common.hideDialog();
        TUtlis.showToast(this, flag);
    }
}
