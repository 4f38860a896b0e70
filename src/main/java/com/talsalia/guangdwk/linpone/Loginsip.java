/*
 * Stores a SIP account's username, password, domain and uid in the default shared preferences
 * under sip_* keys.
 */
package com.talsalia.guangdwk.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the SIP account that direct calls sign in with.
 */
public class Loginsip {

    private SharedPreferences mPreferences;

    public Loginsip(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void genericLogIn(String username, String password, String domain, int uid) {
        // All four values go in one commit, which writes synchronously, so readers see the
        // complete account once this returns.
        mPreferences.edit()
                .putString("sip_username", username)
                .putString("sip_password", password)
                .putString("sip_domain", domain)
                .putInt("sip_uid", uid)
                .commit();
    }
}
