/*
 * Per-application singleton. After onInit takes the shared ContactMode from MyApplication,
 * requestEvent reloads the contacts into the application's mContactInfoList in place.
 */
package com.talsalia.guangdwk.presenter;

import android.content.Context;

import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.bean.ContactInfo;
import com.talsalia.guangdwk.mode.ContactMode;

import java.util.ArrayList;

/**
 * Loads the phone's contacts into MyApplication.mContactInfoList.
 */
public class PresenterContact {

    private static PresenterContact mInstance;

    private Context mContext;
    private ContactMode mMode;

    private PresenterContact(Context context) {
        mContext = context;
    }

    /**
     * One instance per application object.
     */
    public static synchronized PresenterContact getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context gets a new instance, and onInit has to be called again on it.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new PresenterContact(app);
        }
        return mInstance;
    }

    public void onInit() {
        mMode = MyApplication.contact;
    }

    public void requestEvent() {
        ArrayList<ContactInfo> list = mMode.getContacts();
        // The list lives on the application object and is cleared and refilled, not replaced, so
        // anything reading it there sees this refresh.
        ArrayList<ContactInfo> contacts = MyApplication.getInstance().mContactInfoList;
        contacts.clear();
        contacts.addAll(list);
    }
}
