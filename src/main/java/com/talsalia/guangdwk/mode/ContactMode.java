/*
 * Queries the phone-number rows of the contacts provider, sorted by display name ascending, and
 * builds one ContactInfo per row that has a number. A contact with several numbers therefore gives
 * several entries. A SecurityException ends the read and returns what was collected.
 */
package com.talsalia.guangdwk.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talsalia.guangdwk.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 联系人: reads the phone's contacts, one entry per phone number.
 */
public class ContactMode {

    private ContentResolver mResolver;

    public ContactMode(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * Empty when the contacts can't be read (no permission or no provider).
     */
    public ArrayList<ContactInfo> getContacts() {
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // Unlike the call log read, there is no cap here: every matching row is loaded into
            // memory.
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the display name and 1 the number.
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String name = cursor.getString(0);
                // A null display name is stored as "", so entries without a name still keep their
                // number.
                list.add(new ContactInfo(name == null ? "" : name, number));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
