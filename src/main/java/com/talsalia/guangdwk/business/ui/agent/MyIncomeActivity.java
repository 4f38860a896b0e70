/*
 * Shows the current user's income totals: overall, direct, team, cashed out, balance and
 * unconfirmed. onCreate copies them once from MyApplication's newUser through
 * Utils.format2ShowMoney, so the figures are a snapshot. Coming back from the cash or
 * account-detail screens does not refresh them. Two tip buttons call showTipDialog with a fixed
 * explanation of direct or team income. The other two buttons open CashActivity and
 * FeeRecordListActivity.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.tools.Utils;

public class MyIncomeActivity extends BaseActivity {
    @BindView(R.id.all_income_text)
    TextView allIncomeText;

    @BindView(R.id.direct_income_text)
    TextView directIncomeText;

    @BindView(R.id.team_income_text)
    TextView teamIncomeText;

    @BindView(R.id.all_cash)
    TextView allCashText;

    @BindView(R.id.balance)
    TextView balanceText;

    @BindView(R.id.not_confirm_income)
    TextView notConfirmIncomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        ButterKnife.bind(this);
        // Called after binding, and it does nothing.
        initView();

        // Values are read only here; a later change to newUser stays unseen until this activity is
        // created again.
        NewUser newUser = MyApplication.getInstance().newUser;
        allIncomeText.setText(Utils.format2ShowMoney(newUser.sumAchievementFee));
        directIncomeText.setText(Utils.format2ShowMoney(newUser.sumFeeLevelOne));
        teamIncomeText.setText(Utils.format2ShowMoney(newUser.sumFeeLevelTwo));
        allCashText.setText(Utils.format2ShowMoney(newUser.sumCash));
        balanceText.setText(Utils.format2ShowMoney(newUser.balance));
        notConfirmIncomeText.setText(Utils.format2ShowMoney(newUser.unconfirmedIncome));

        //标题
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle.setText("我的收益");
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(){

    }

    @OnClick(R.id.direct_income_tip)
    void clickDirectIncomeTip(){
        // The text explains that direct income is the commission an agent earns from users it
        // signs up directly and from pre-orders.
        showTipDialog("直接代理收益：代理人员直接发展用户获得的提成和预报装获得的提成");
    }
    @OnClick(R.id.team_income_tip)
    void clickTeamIncomeTip(){
        // The text explains that team income is paid to an agent for each user its team members
        // sign up, without reducing the members' own direct income.
        showTipDialog("团队管理收益：代理人员发展队员，队员每发展一个用户，该代理人均可获得的提成。本提成不影响队员的直接代理收益");
    }

    @OnClick(R.id.cash)
    void clickCash(){
        Intent intent = new Intent(this, CashActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.account_detail_layout)
    void clickAccountDetail(){
        Intent intent = new Intent(this, FeeRecordListActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a new dialog on each call; the message text is the only part that varies.
     */
    private void showTipDialog(String message) {

        final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_income_tip, null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(message);
        TextView okButton = (TextView) view.findViewById(R.id.ok);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Uses 4/5 of the screen width, multiplying before dividing in integer math; for example,
        // 1080 pixels gives 1080 * 4 / 5 = 864.
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        // The dialog closes on the OK button, the back key or a tap outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
