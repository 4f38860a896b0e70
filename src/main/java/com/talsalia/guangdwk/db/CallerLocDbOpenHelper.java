/*
 * Manages a version-1 SQLite database file with one table that maps a text prefix, its primary
 * key, to a location string. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when
 * DB_VERSION rises, and createDataBase forces that first open.
 */
package com.talsalia.guangdwk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 号码归属地 database: number prefix to location.
 */
public class CallerLocDbOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "callerloc.db";
    private static final int DB_VERSION = 1;

    public CallerLocDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS caller_loc (prefix TEXT PRIMARY KEY, location TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every row instead of migrating it, then rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS caller_loc");
        onCreate(db);
    }

    /**
     * Opens the database once so that it and its table exist.
     */
    public void createDataBase() {
        getWritableDatabase();
        close();
    }
}
