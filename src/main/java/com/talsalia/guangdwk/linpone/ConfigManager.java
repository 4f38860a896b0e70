package com.talsalia.guangdwk.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Call settings kept in the default preferences.
 * Dial mode: 1 direct, 2 callback, any other value the phone's default dialing.
 */
public class ConfigManager {

    private static final String KEY_DIAL_MODE = "dial_mode";

    private SharedPreferences mPreferences;

    public ConfigManager(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Direct (1) until a mode has been chosen.
     */
    public int getDialMode() {
        return mPreferences.getInt(KEY_DIAL_MODE, 1);
    }

    public void setDialMode(int mode) {
        mPreferences.edit().putInt(KEY_DIAL_MODE, mode).commit();
    }
}
