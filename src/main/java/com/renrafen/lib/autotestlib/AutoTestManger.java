/*
 * Records named events with optional key-value data into a local SQLite log and, when enabled,
 * into a floating overlay view. Every public entry point first reads the enable flags once from a
 * shared configuration database, keyed by this app's package name. Only when auto test is on does
 * it run one-time setup and then saveLogData. All state is static and shared by the four entry
 * points, and the configuration read only switches the two flags on, never off.
 */
package com.renrafen.lib.autotestlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.autotestlib.db.LogDbHelper;
import com.renrafen.lib.autotestlib.logfloat.FloatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 日志自动化的管理类
 */
public class AutoTestManger {

    private static boolean haveInit = false;

    /**
     * Set after the first read even when that read failed, so a missing configuration database
     * leaves auto test off unless isOpenAutoTest is set directly.
     */
    private static boolean haveInitTestConfig = false;

    public static boolean isOpenAutoTest = false;

    private static boolean isShowFloatView = false;

    private static FloatManager floatManager;

    public static LogDbHelper logDbHelper;

    /**
     * A 24-hour clock; the shared SimpleDateFormat is not thread-safe, so it is used under its own lock.
     */
    public static final SimpleDateFormat ymdhhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * An empty value is replaced by a path under the app's external files directory on first
     * database setup; assigning it beforehand chooses another location.
     */
    public static String DBNAME;

    public static void setAutoTestLog(Context context, String evetname, Map<String, String> map) {
        if(!haveInitTestConfig){
            getTestConfig(context);
            haveInitTestConfig = true ;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, evetname, map, false);
        }
    }

    public static void setAutoTestLog(Context context, String evetname) {
        if(!haveInitTestConfig){
            getTestConfig(context);
            haveInitTestConfig = true ;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, evetname, null,false);
        }
    }

    /**
     * Same flow as setAutoTestLog, but never updates the floating view.
     */
    public static void saveTestLogOnly(Context context, String evetname, Map<String, String> map) {
        if(!haveInitTestConfig){
            getTestConfig(context);
            haveInitTestConfig = true ;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, evetname, map,true);
        }
    }


    public static void saveTestLogOnly(Context context, String evetname) {
        if(!haveInitTestConfig){
            getTestConfig(context);
            haveInitTestConfig = true ;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, evetname, null,true);
        }
    }

    /**
     * 保存到本地数据库，并且悬浮球上显示
     */
    private static void saveLogData(Context context, String evetname, Map<String, String> map ,boolean onlySaveData) {

        LogBean logBean = new LogBean();
        logBean.setEventName(evetname);

        String eventTime;
        synchronized (ymdhhmmss) {
            eventTime = ymdhhmmss.format(new Date(System.currentTimeMillis()));
        }

        // With map {a=1, b=2} the value reads a=1&b=2&time= plus the timestamp, in the map's
        // iteration order; an empty map gives just &time= and the timestamp, and a null map gives
        // an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null) {
            // Pairs are joined with "&", and "&time=" is added only when a map is given.
            for (String key : map.keySet()) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(key + "=" + map.get(key));
            }
            stringBuffer.append("&time=" + eventTime);
        }

        logBean.setEventValue(stringBuffer.toString());
        logBean.setTime(eventTime);

        // Only events from setAutoTestLog reach the overlay, and only when the configuration
        // enabled it.
        if (!onlySaveData && isShowFloatView ) {
            if (floatManager == null) {
                floatManager = new FloatManager(context);
            }
            floatManager.createOrUpdateView(context, logBean);
        }

        if (logDbHelper == null) {
            initDataBase(context);
        }
        SQLiteDatabase database = logDbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Concatenating with an empty string stores a null event name as the text null rather than
        // a database null.
        contentValues.put("eventName", "" + evetname);
        contentValues.put("eventValue", "" + stringBuffer.toString());
        contentValues.put("time", "" + eventTime);
        database.insert("testlog", null, contentValues);

        // Each insert closes the database, and the next call reopens it through the same helper.
        database.close();
    }

    private static void initDataBase(Context context) {
        if(TextUtils.isEmpty(DBNAME)){
            DBNAME = context.getExternalFilesDir("") + "/databases/LogBean.db";
        }

        logDbHelper = new LogDbHelper(context, DBNAME);
    }

    /**
     * 保存数据的model和悬浮球需要的model,初始化悬浮球
     */
    private static void initAutoTest(Context context) {
        // Runs once; overlay permission is requested only when the float view is enabled and
        // drawing over other apps is not yet allowed.
        if (!haveInit) {
            initDataBase(context);
            haveInit = true;
            if (isShowFloatView ) {
                floatManager = new FloatManager(context);
                if (!FloatManager.canDrawOverlayViews(context)) {
                    FloatManager.applyCommonPermission(context);
                }
            }
        }
    }

    /**
     * 读取配置，确定是不是要显示悬浮球、是不是要实现自动化
     */
    private static void getTestConfig(Context context) {
        // Any matching row with opentest or openfloatview equal to 1 turns that flag on; errors
        // are printed, and the cursor and database are closed in every case.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = DatabaseUtils.openDataBase();
            if (database != null) {
                String pkgName = context.getPackageName();
                cursor = database.rawQuery("select * from AmberAppInfo where packageName=?", new String[]{pkgName});
                if (cursor.moveToFirst()) {
                    do {
                        int isOpentest = cursor.getInt(cursor.getColumnIndex("opentest"));
                        int isShow = cursor.getInt(cursor.getColumnIndex("openfloatview"));

                        if (isOpentest == 1) {
                            isOpenAutoTest = true;
                        }
                        if (isShow == 1) {
                            isShowFloatView = true ;
                        }
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

    }

}
