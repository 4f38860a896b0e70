/*
 * Common base for the app's activities that adds helpers for starting an activity by class, which
 * first check that some activity can handle the intent. It also provides a progress dialog that is
 * built on first use and reused afterwards. A logout path clears stored credentials and cached
 * account data when a response carries one specific code. Subclasses must implement initView.
 */
package com.talsalia.guangdwk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.MyLauncherActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

public abstract class BaseActivity extends FragmentActivity {

    public Context baseContext;
    private final static String TAG = BaseActivity.class.getSimpleName();


    private float startX;
    /**
     * True only while the activity is between onResume and onPause: onResume sets it and onPause
     * clears it.
     */
    private boolean enableFinish = true;

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // resolveActivity returns null when no component matches, so a toast is shown instead of
        // letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            TUtlis.showToast(baseContext, TAG + "there is no activity can handle this intent: " + intent
                    .getAction());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableFinish = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        enableFinish = false;
    }

    public abstract void initView();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the touch as handled, so every touch that reaches the activity is
        // consumed here.
        return true;
    }

    private Dialog dialog;

    protected void showProgressDialog() {
        // Built once on the first call and shown again on later calls. Touching outside does not
        // cancel it, so each call should be paired with dismissProgressDialog.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new Dialog(this, R.style.no_title_dialog);
            View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void logoutForTokenValid(ResponseData response) {
        // Only the exact string 101002 triggers logout; any other code, including null, does
        // nothing.
        if ("101002".equals(response.code)) {
            logOut();
        }
    }

    private void logOut() {
        MyApplication.getInstance().newUser = null;
        SPUtils.put(this, "user_phone", "");
        SPUtils.put(this, "user_psw", "");
        SPUtils.put(this, "user_uid", "");
        SPUtils.put(this, "new_user_mobile", "");
        SPUtils.put(this, "new_user_password", "");
        // Stored credentials are blanked first. The launcher screen is then started before the
        // main activity is exited and finished, and the cached account details are reset and saved
        // between those two steps.
        Intent intent = new Intent(this, MyLauncherActivity.class);
        startActivity(intent);
        MainActivity main = MainActivity.getInstance();
        if (main != null) {
            main.exit();
        }
        AccountFxInfo.instace().clean(this);
        if (main != null) {
            main.finish();
        }
    }
}
