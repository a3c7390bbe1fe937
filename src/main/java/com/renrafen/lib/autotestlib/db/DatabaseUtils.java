/*
 * Opens the SQLite database at a fixed external-storage path and hands it to the caller, who owns
 * closing it; the result is null when the file is absent or opening throws.
 */
package com.renrafen.lib.autotestlib.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseUtils {

    private static String file_path=
            "/storage/emulated/0/Android/data/com.example.autotestconfig/files/databases/autotest.db";

    /**
     * 打开数据库
     */
    public static SQLiteDatabase openDataBase(){
        SQLiteDatabase database=null;
        try {
            File sqliteFile =new File(file_path);
            // The existence check keeps openOrCreateDatabase from creating a new empty database,
            // so a missing file yields null instead.
            if(!sqliteFile.exists()){
                return database;
            }

            database = SQLiteDatabase.openOrCreateDatabase(file_path, null);

            return database;
        } catch(Exception e){
            e.printStackTrace();
        }

        return database;
    }
}
