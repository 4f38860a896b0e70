/*
 * Base for fragments that must implement initView and initData. It offers toActivity, which starts
 * an activity with at most one string extra.
 */
package com.talsalia.guangdwk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so toActivity must not be called before the fragment has been
        // created.
        mContext = getActivity();
    }

    public abstract void initView();

    public abstract void initData();

    public void toActivity(Class<?> cls, String paramsTag, String params) {
        Intent intent = new Intent(mContext, cls);
        // A null or empty value adds no extra, and if no activity resolves the intent, nothing is
        // started.
        if (!TextUtils.isEmpty(params)) {
            intent.putExtra(paramsTag, params);
        }
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
