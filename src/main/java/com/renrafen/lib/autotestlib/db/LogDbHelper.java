/*
 * Creates the testlog table, with an autoincrement id and one row per log entry, in the database
 * file the caller names, at schema version 1.
 */
package com.renrafen.lib.autotestlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The auto-test log database; {@code name} may be a full path.
 */
public class LogDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public LogDbHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table testlog (id integer primary key autoincrement,"
                + " eventName text, eventValue text, time text)");
    }

    /**
     * Does nothing, so raising VERSION alone leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
