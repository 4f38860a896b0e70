/*
 * Lets the user edit a cash account, given as an account plus a holder name, and hands both back
 * to the calling screen as an activity result. The caller passes a title, an account and a name as
 * intent extras, and any non-empty account or name is prefilled into its field. Tapping the right
 * title-bar button checks both trimmed fields. Only when both are non-empty does it return them
 * under the same "account" and "name" keys with RESULT_OK and close. The back icon just finishes
 * without setting a result.
 */
package com.talsalia.guangdwk.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;

public class EditCashAccountActivity extends BaseActivity {

    @BindView(R.id.account_edit)
    EditText accountEdit;
    @BindView(R.id.name_edit)
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title=getIntent().getStringExtra("title");
        String account=getIntent().getStringExtra("account");
        String name=getIntent().getStringExtra("name");
        setContentView(R.layout.activity_edit_cash_account);
        // Binding must come after setContentView because accountEdit and nameEdit are looked up in
        // the inflated layout; until then both stay null.
        ButterKnife.bind(this);
        initView();
        if (!TextUtils.isEmpty(account)){
            accountEdit.setText(account);
            // Puts the cursor after the prefilled text, e.g. after "abc" it sits at index 3, so
            // typing appends.
            accountEdit.setSelection(accountEdit.getText().length());
        }
        if (!TextUtils.isEmpty(name)){
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.getText().length());
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView btn = (TextView) findViewById(R.id.iv_title_right2);
        btn.setText("确定");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty and is rejected
                // below.
                String accountText=accountEdit.getText().toString().trim();
                String nameText=nameEdit.getText().toString().trim();
                // The account is checked first, so when both fields are empty only the account
                // toast appears.
                if (TextUtils.isEmpty(accountText)){
                    Toast.makeText(EditCashAccountActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nameText)){
                    Toast.makeText(EditCashAccountActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("account", accountText);
                intent.putExtra("name", nameText);
                // The result is set before finish() so the caller's onActivityResult receives it
                // with RESULT_OK.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }
}
