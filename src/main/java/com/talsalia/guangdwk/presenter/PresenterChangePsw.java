/*
 * Hands the password list to a ChangePswMode; on requestEvent, whatever result string the mode
 * reports goes straight to the view's setData.
 */
package com.talsalia.guangdwk.presenter;

import android.content.Context;

import com.talsalia.guangdwk.UI.activity.changsepsw.ChangePswMode;
import com.talsalia.guangdwk.imp.IMode;
import com.talsalia.guangdwk.imp.IView;

import java.util.ArrayList;

/**
 * 修改密码: list holds the old and the new password.
 */
public class PresenterChangePsw {

    private IView mView;
    private IMode mMode;

    public PresenterChangePsw(Context context, IView view, ArrayList<String> list) {
        mView = view;
        mMode = new ChangePswMode(context, list);
    }

    public void requestEvent() {
        mMode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                // The string is passed on unchanged, and the view decides what it means.
                mView.setData(result);
            }
        });
    }
}
