/*
 * Shows the signed-in user's phone number, account balance and its validity, plus a package name
 * and time when one exists. onCreate starts PresenterQueryBalance and shows a loading dialog. The
 * result comes back through setListData, which hides the dialog and fills the text views that
 * initView looked up. The title bar's left icon closes the screen and its right text opens
 * chongzjActivity. setData and setListData2 do nothing here.
 */
package com.talsalia.guangdwk.UI.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.imp.IView;
import com.talsalia.guangdwk.presenter.PresenterQueryBalance;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.SPUtils;

import java.util.ArrayList;
import java.util.Map;

public class BalanceActivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView mIvTitleLeft;
    private TextView mTvTitleRight2;
    private TextView mTvUserNumber;
    private TextView mTvUserBalance;
    private TextView mTvUserBalanceValidity;
    private TextView mTvUsermin; //套餐名字
    private TextView mTvUsershijian; //套餐时间

    RelativeLayout r1;
    RelativeLayout r2;

    Map<Integer, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        initPresenter();
        initView();
    }

    private void initPresenter() {
        // The presenter gets this activity both as the context and as the IView that receives the
        // result.
        PresenterQueryBalance mPresenterQueryBalance = new PresenterQueryBalance(this, this);
        mPresenterQueryBalance.requestEvent();

        // The dialog stays up until setListData calls Common.hideDialog.
        Common.showDialog(this, getString(R.string.get_user_data));
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        //title
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("余额查询");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mTvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight2.setText("充值记录");
        mTvTitleRight2.setOnClickListener(this);

        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);
        mTvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
        mTvUserBalanceValidity = (TextView) findViewById(R.id.tv_user_balance_validity);
        mTvUsermin = (TextView) findViewById(R.id.tv_user_mingc);
        mTvUsershijian = (TextView) findViewById(R.id.tv_user_shijian);

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right2:
                startActivity(new Intent(this, chongzjActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(String result) {
    }

    @Override
    public void setListData2(String params, ArrayList<?> list1, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String params, ArrayList result) {
        Common.hideDialog();

        // The phone number comes from shared preferences under user_phone, with an empty string as
        // the default, so it is shown even when result is null.
        String telephone = (String) SPUtils.get(this, "user_phone", "");
        mTvUserNumber.setText(telephone);

        if (result != null) {
            try {
                //去套餐和用户余额
                mTvUserBalanceValidity.setText((String) result.get(1)); //有效期
                mTvUserBalance.setText((String) result.get(0));// 余额
                Log.i("size", result.toString() + "");

                String taocan = (String) result.get(2);
                // An empty package name, e.g. ["10.00", "v", "", ""], skips this block, so r1 and
                // r2 keep the visibility the layout gives them and the package views stay unset.
                if (!("".equals(taocan))) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);

                    //套餐名字在第2位, 套餐时间在第3位
                    mTvUsermin.setText((String) result.get(2));
                    mTvUsershijian.setText((String) result.get(3));
                }
            } catch (Exception e) {
                // Any cast or index failure ends the update here; views already set keep their new
                // text.
                e.printStackTrace();
            }
        }
    }
}
