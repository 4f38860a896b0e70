/*
 * Lets the user change the password. checkInputData validates the three fields. It then shows a
 * dialog, disables the commit button, starts PresenterChangePsw and also calls
 * HttpRequestFactory.accountPasswordUpdate. setData, the IView callback, hides the dialog,
 * re-enables the button, shows the message as a toast and closes the screen. The reply to
 * accountPasswordUpdate is only logged and parsed into ResponseData.
 */
package com.talsalia.guangdwk.UI.activity.changsepsw;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.imp.IView;
import com.talsalia.guangdwk.presenter.PresenterChangePsw;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

import java.util.ArrayList;

/**
 * 修改密码界面
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView mIvTitleLeft;
    private EditText mEtOldPsw;
    private EditText mEtNewPsw;
    private EditText mEtConfirmPsw;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initView();
    }

    @Override
    public void initView() {
        //title
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("修改密码");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtNewPsw = (EditText) findViewById(R.id.et_new_psw);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);

        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_commit:
                checkInputData();
                break;
            default:
                break;
        }
    }

    private void checkInputData() {
        // All three inputs are trimmed, so leading or trailing spaces never count toward the 6-15
        // length rule or the comparisons.
        final String mUserPsw = mEtOldPsw.getText().toString().trim();
        final String mUserNewPsw = mEtNewPsw.getText().toString().trim();
        String mUserConfirmPsw = mEtConfirmPsw.getText().toString().trim();

        // Checks run in a fixed order, and the first failure shows one short toast and stops. For
        // example, an old password of 5 characters gets the 6-15 message before the stored
        // password is even read.
        if (TextUtils.isEmpty(mUserPsw)) {
            TUtlis.showShort(this, "原密码不能为空");
        } else if (mUserPsw.length() < 6 || mUserPsw.length() > 15) {
            TUtlis.showShort(this, "请输入6-15位原密码");
        } else {
            // The old password is compared with the value stored under new_user_password, which
            // ChangePswMode writes after a successful change.
            String password = (String) SPUtils.get(this, "new_user_password", "");
            if (!mUserPsw.equals(password)) {
                TUtlis.showShort(this, "原密码不正确");
            } else {
                if (TextUtils.isEmpty(mUserNewPsw)) {
                    TUtlis.showShort(this, "新密码不能为空");
                } else if (mUserNewPsw.length() < 6 || mUserNewPsw.length() > 15) {
                    TUtlis.showShort(this, "请输入6-15位新密码");
                } else {
                    // TextUtils.equals compares the trimmed new and confirmation values; a
                    // mismatch stops here before any request is made.
                    if (!TextUtils.equals(mUserNewPsw, mUserConfirmPsw)) {
                        TUtlis.showShort(this, "两次输入的密码不一致,请重新输入");
                    } else {
                        //显示对话框
                        Common.showDialog(this, getString(R.string.changepsw));
                        // The button stays disabled until setData runs, so further taps cannot
                        // start more requests in the meantime.
                        mBtnCommit.setEnabled(false);
                        initPresenterChangePsw(mUserPsw, mUserNewPsw);
                        HttpRequestFactory.accountPasswordUpdate(mUserPsw, mUserNewPsw, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                // This listener only logs and parses the reply; the dialog and the
                                // button are handled by setData.
                                Log.i("testlog","新-修改密码 "+result);

                                ResponseData response = new Gson().fromJson(result, ResponseData.class);
                                if(response.result){}
                            }
                        });
                    }
                }
            }
        }
    }

    private void initPresenterChangePsw(String oldPsw, String newPsw) {
        // Order matters: the old password sits at index 0 and the new one at index 1, which
        // ChangePswMode.getData sends as the new password.
        ArrayList<String> list = new ArrayList<>();
        list.add(oldPsw);
        list.add(newPsw);
        PresenterChangePsw mPresenterChangePsw = new PresenterChangePsw(this, this, list);
        mPresenterChangePsw.requestEvent();
    }


    @Override
    public void setData(String result) {
        //隐藏对话框
        Common.hideDialog();
        // Re-enables the button disabled in checkInputData. It then shows the result text and
        // closes the screen whatever the message says, so a failure message also ends the screen.
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(this, result);

        finish();
    }

    @Override
    public void setListData2(String params, ArrayList<?> list1, ArrayList<?> list2) {
    }

    @Override
    public void setListData(String params, ArrayList result) {

    }
}
