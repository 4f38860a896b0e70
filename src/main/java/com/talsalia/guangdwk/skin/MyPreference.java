/*
 * Opens the private skin preferences file and keeps a reference to it; this class defines no reads
 * or writes.
 */
package com.talsalia.guangdwk.skin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The skin settings' preferences file.
 */
public class MyPreference {

    private static final String NAME = "skin";

    private SharedPreferences mPreferences;

    public MyPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
