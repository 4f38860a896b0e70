/*
 * Keeps one presenter per application context. Once onInit has taken the shared CalllogMode from
 * MyApplication, requestEvent refreshes mCalllogList in place. requestEvent needs onInit first,
 * because mMode stays null until then.
 */
package com.talsalia.guangdwk.presenter;

import android.content.Context;

import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.bean.ContactInfo;
import com.talsalia.guangdwk.mode.CalllogMode;

import java.util.ArrayList;

/**
 * Loads the phone's recent calls for the dial tab.
 */
public class PresenterCalllog {

    private static PresenterCalllog mInstance;

    private Context mContext;
    private CalllogMode mMode;
    /** 最近通话, newest first */
    public final ArrayList<ContactInfo> mCalllogList = new ArrayList<ContactInfo>();

    private PresenterCalllog(Context context) {
        mContext = context;
    }

    /**
     * One instance per application object.
     */
    public static synchronized PresenterCalllog getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, which drops the old list and
        // mode.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new PresenterCalllog(app);
        }
        return mInstance;
    }

    public void onInit() {
        mMode = MyApplication.calllog;
    }

    public void requestEvent() {
        ArrayList<ContactInfo> list = mMode.getCalllogs();
        // Clearing and refilling keep the same list object, so any code holding mCalllogList sees
        // the new rows.
        mCalllogList.clear();
        mCalllogList.addAll(list);
    }
}
