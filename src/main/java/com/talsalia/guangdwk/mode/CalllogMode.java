/*
 * Queries the call log provider for the number and cached name of each call, in the provider's
 * default order, and makes a ContactInfo from each row that has a number. At most MAX_COUNT
 * entries are kept. A SecurityException ends the read and returns whatever was collected, usually
 * an empty list.
 */
package com.talsalia.guangdwk.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.talsalia.guangdwk.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 通话记录: reads the phone's call log, newest first.
 */
public class CalllogMode {

    /** 最近通话 at most */
    private static final int MAX_COUNT = 50;

    private ContentResolver mResolver;

    public CalllogMode(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * Empty when the log can't be read (no permission or no provider).
     */
    public ArrayList<ContactInfo> getCalllogs() {
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME},
                    null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            // The size check comes after moveToNext, so the loop stops once 50 entries exist; rows
            // skipped for an empty number don't count toward the limit.
            while (cursor != null && cursor.moveToNext() && list.size() < MAX_COUNT) {
                // Column indexes follow the projection: 0 is the number and 1 the cached name.
                String number = cursor.getString(0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String name = cursor.getString(1);
                // A missing cached name becomes "", so the name passed on is never null.
                list.add(new ContactInfo(name == null ? "" : name, number));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
