/*
 * Edits a single line of text and returns it to the caller under the "text" key. The caller passes
 * a title, a field label under "name" and an initial value under "text", and a non-empty initial
 * value is prefilled. Confirming trims the input, rejects an empty result with a toast built from
 * the label, and otherwise returns the text with RESULT_OK. The back icon finishes with no result.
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

public class EditTextActivity extends BaseActivity {

    @BindView(R.id.edittext)
    EditText edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title=getIntent().getStringExtra("title");
        // The label is used only to build the empty-input toast, e.g. "姓名" gives "姓名不能为空".
        String name=getIntent().getStringExtra("name");
        String text=getIntent().getStringExtra("text");
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        initView();
        if (!TextUtils.isEmpty(text)){
            edittext.setText(text);
            // Moves the cursor to the end of the prefilled value so typing continues after it.
            edittext.setSelection(edittext.getText().length());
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
                // This local shadows the intent extra: it is the trimmed current content of the
                // field, not the initial value.
                String text=edittext.getText().toString().trim();
                if (TextUtils.isEmpty(text)){
                    Toast.makeText(EditTextActivity.this, name+"不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("text", text);
                // Only non-empty trimmed text ever reaches the result, so callers never receive an
                // empty string under "text".
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }
}
