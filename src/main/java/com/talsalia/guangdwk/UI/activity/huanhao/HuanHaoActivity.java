/*
 * Lets the user replace the account's phone number. The old number is read from shared preferences
 * and shown; on commit, the new number and the confirm field are checked for emptiness before an
 * AsyncTask sends a SWITCHINGUSER request. The request is signed with a code built from the stored
 * phone, a fixed salt string and an agent id read from a raw resource. onPostExecute branches on
 * the JSON code; on code 1 it stores the new number under two preference keys and logs in again
 * through Loginsip with the pwd and uid held in UserConfig. mUserNewPh carries the new number from
 * checkInputData to the reply handler, so it must be set before the task runs.
 */
package com.talsalia.guangdwk.UI.activity.huanhao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.imp.IView;
import com.talsalia.guangdwk.linpone.Loginsip;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.HttpUtils;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:
 * 更换号码
 */
public class HuanHaoActivity extends BaseActivity  implements View.OnClickListener ,IView {
    private ImageView mIvTitleLeft;
    private EditText mEtOldPh;
    private EditText mEtNewPh;
    private EditText mEtConfirmPsw;
    private Button mBtnCommit;
    /**
     * Written by checkInputData and read again in onPostExecute, so it holds the number of the
     * request in flight.
     */
    String mUserNewPh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_huanhao);
        initView();
    }

    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("更换号码");
        mIvTitleLeft=(ImageView)findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        // Falls back to an empty string when no phone has been saved yet, in which case the
        // old-number field shows empty.
        String mUserPh = (String) SPUtils.get(this,"user_phone","");
        mEtOldPh=(EditText)findViewById(R.id.et_old_phone);
        mEtOldPh.setText(mUserPh);
        mEtNewPh=(EditText)findViewById(R.id.et_new_phone);
        mEtConfirmPsw=(EditText)findViewById(R.id.et_confirm_psw);
        mBtnCommit=(Button)findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_left:
               finish();
                break;
            case R.id.btn_commit:
                checkInputData();


                break;
        }
    }
    private void checkInputData() {
         // Trimmed, so input made only of spaces counts as empty in the checks below.
         mUserNewPh = mEtNewPh.getText().toString().trim();
        String mUserNewPsw = mEtConfirmPsw.getText().toString().trim();
        // The checks run in order; only the first one that fails shows a message, and then nothing
        // is sent.
        if(TextUtils.isEmpty(mUserNewPh)){
            TUtlis.showShort(this,"号码不能为空");
        }else if(TextUtils.isEmpty(mUserNewPsw)){
            TUtlis.showShort(this,"密码不能为空");
        }else{
            // The new number reaches doInBackground as params[0]; the progress dialog shown here
            // is hidden in onPostExecute.
            new HttpTask().execute(mUserNewPh);
            Common.showDialog(HuanHaoActivity.this, "正在更换号码");
        }
    }


    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list1, ArrayList<?> list2) {

    }

    @Override
    public void setData(String msg) {
        Common.hideDialog();
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(this,msg);
        finish();
    }

    /**
     * Runs the number-change request off the main thread and handles the reply back on it.
     */
    class HttpTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            // The stored (current) number is both signed into code and sent as phone; the new
            // number travels only as newphone.
            String phone = (String) SPUtils.get(HuanHaoActivity.this,"user_phone","");
            // agent_id is looked up inside the raw aicall resource by the key named in
            // setting_reg_agent_id.
            String agent_id = Common
                    .getValueForPro(
                            getResources().openRawResource(
                                    R.raw.aicall), getString(R.string.setting_reg_agent_id));

            String code = MD5.toMD5(phone+"YOUR_SIGN_SALT"+agent_id);
            // keys and values pair up by position, so both arrays must keep the same order and
            // length.
            String[] keys = new String[]{"action","phone","agent_id","code","newphone" };
            String[] values = new String[]{"SWITCHINGUSER",phone,agent_id,code,params[0]};
            return http.getJson("http://api.example/icallApi.php",keys,values,0);
        }


        @Override
        protected void onPostExecute(String result) {
            Log.i("换号",result);
            Common.hideDialog();
            try {
                JSONObject json = new JSONObject(result);
                // optInt gives 0 when code is missing or not a number; 0 matches no case, so the
                // screen stays open with the dialog already hidden.
                switch (json.optInt("code")) {

                    case 1://切换成功
                        // Both keys are updated so that later reads of either one see the new
                        // number.
                        SPUtils.put(HuanHaoActivity.this,"user_phone",mUserNewPh);
                        SPUtils.put(HuanHaoActivity.this,"new_user_mobile",mUserNewPh);
                        try {
                            // The re-login uses the new number with pwd and uid from UserConfig;
                            // if uid is null or not numeric, parseInt throws, the catch logs it,
                            // and the success toast and finish still run.
                            new Loginsip(HuanHaoActivity.this).genericLogIn(mUserNewPh, UserConfig.getInstance().pwd,"", Integer.parseInt(UserConfig.getInstance().uid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TUtlis.showToast(HuanHaoActivity.this, "切换成功!");
                        Common.hideDialog();
                        finish();
                        break;
                    // Each error code shows its own message and closes the screen without touching
                    // stored data.
                    case 2://切换失败
                        TUtlis.showToast(HuanHaoActivity.this, "切换失败!");
                        finish();
                        break;
                    case 3://用户信息错误
                        TUtlis.showToast(HuanHaoActivity.this, "用户信息错误!");
                        finish();
                        break;

                    case 101://验证串错误
                        TUtlis.showToast(HuanHaoActivity.this, "验证串错误!");
                        finish();
                        break;
                    case 102://参数不完整
                        TUtlis.showToast(HuanHaoActivity.this, "参数不完整!");
                        finish();
                        break;
                    case 103://接口请求错误
                        TUtlis.showToast(HuanHaoActivity.this, "接口请求错误!");
                        finish();
                        break;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }



}
