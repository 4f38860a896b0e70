/*
 * Lets the user ask to withdraw part of the shared user's balance to a chosen account. The balance
 * is shown on creation. Picking an account opens CashAccountListActivity for a result, and the
 * returned account fills the method, account and name fields. Confirm checks, in order, that an
 * account is chosen, that an amount is entered, that the balance is not zero, and that the amount
 * parses and does not exceed the balance. Only then does it send the request, and it closes the
 * screen once the server reports success.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.CashAccount;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.Utils;

public class CashActivity extends BaseActivity
{
    @BindView(R.id.real_name)
    TextView realNameText;// 姓名
    @BindView(R.id.can_cash_amount)
    TextView canCashAmount;// 可提现金额
    @BindView(R.id.account_type)
    TextView accountType;// 提现方式
    @BindView(R.id.account)
    TextView account;// 账户
    @BindView(R.id.amount_edit)
    EditText amountEdit;// 金额

    /**
     * The only request code here; onActivityResult reads an account only for this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_CASH_ACCOUNT_LIST = 1;

    /**
     * Null until an account comes back from the list screen. clickConfirm refuses to go on while
     * it is null.
     */
    private CashAccount cashAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        ButterKnife.bind(this);

        NewUser newUser = MyApplication.getInstance().newUser;

        // The name starts blank and is filled from the chosen account's realName.
        realNameText.setText("");
        // The shared user's balance string goes through format2ShowMoney, and every "¥" is removed
        // before "元" is appended.
        canCashAmount.setText("可提现金额：" + Utils.format2ShowMoney(
                newUser.balance).replace("¥", "") + "元");

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("申请提现");

        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        ivLeft.setImageResource(R.drawable.icon_back);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previously chosen account in place.
        if (requestCode == REQUEST_CODE_CASH_ACCOUNT_LIST && resultCode == RESULT_OK) {
            cashAccount = (CashAccount) data.getSerializableExtra("cash_account");
            accountType.setText(cashAccount.accountTypeName);
            account.setText(cashAccount.account);
            realNameText.setText(cashAccount.realName);
        }
    }

    @OnClick(R.id.account_type_layout)
    void clickAccountType() {
        Intent intent = new Intent(this, CashAccountListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CASH_ACCOUNT_LIST);
    }

    @OnClick(R.id.confirm)
    void clickConfirm() {
        if (cashAccount == null) {
            Toast.makeText(this, "请选择提现方式", Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed text is both the value checked below and, unparsed, the amount string
            // sent to the server.
            String amount = amountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            } else {
                MyApplication application = MyApplication.getInstance();
                // The balance is read again from the shared user at confirm time. Exactly zero
                // blocks the request before the amount is parsed.
                float balance = Float.valueOf(application.newUser.balance);
                if(balance == 0) {
                    Toast.makeText(this, "余额不足，无法提现", Toast.LENGTH_SHORT).show();
                } else {
                    float cash;
                    try {
                        // Text that is not a number, such as "abc", shows the same prompt as an
                        // empty field and stops here.
                        cash = Float.valueOf(amount);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An amount equal to the balance is allowed. With a balance of 50, "50" goes
                    // through because cash > balance is false, while "50.01" is refused.
                    if(cash > balance) {
                        Toast.makeText(this, "提现金额不能大于账户余额", Toast.LENGTH_SHORT).show();
                    } else {
                        HttpRequestFactory.accountFeeCash(amount, cashAccount.account,
                                cashAccount.accountType, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i("testlog", "提现 " + response);
                                        Gson gson = new Gson();
                                        ResponseData responseData = gson.fromJson(response, ResponseData.class);
                                        // On a false result nothing is shown and the screen stays
                                        // open. Only success shows a toast and finishes.
                                        if (responseData.result) {
                                            Toast.makeText(CashActivity.this, "申请提现成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void initView()
    {

    }
}
