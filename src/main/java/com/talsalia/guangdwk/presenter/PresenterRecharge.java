/*
 * Hands the card list to a RechargeMode; on requestEvent, whatever result string the mode reports
 * goes straight to the view's setData.
 */
package com.talsalia.guangdwk.presenter;

import android.content.Context;

import com.talsalia.guangdwk.UI.activity.recharge.RechargeMode;
import com.talsalia.guangdwk.imp.IMode;
import com.talsalia.guangdwk.imp.IView;

import java.util.ArrayList;

/**
 * 充值: list holds the card number and the card password.
 */
public class PresenterRecharge {

    private IView mView;
    private IMode mMode;

    public PresenterRecharge(Context context, IView view, ArrayList<String> list) {
        mView = view;
        mMode = new RechargeMode(context, list);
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
