/*
 * Checks that AutoTestManger logs events into a LogBean database, and lists them in an overlay
 * window, only when a config database turns this on. The tests point DatabaseUtils' file_path at a
 * config file they write, raise events through StatisticalManager or setAutoTestLog, and idle the
 * main looper. They then inspect the manager's private statics and its float view by reflection.
 * reset runs before and after each test, restoring file_path and clearing the manager's flags and
 * objects, so each test starts with the manager uninitialised.
 */
package com.renrafen.lib.autotestlib;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.statistical.StatisticalManager;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoTestMangerTest {
    Application app = RuntimeEnvironment.getApplication();
    String path;

    /**
     * Reads a declared field by reflection, first writing v when set is true; o is null for static
     * fields. Returns the value after any write.
     */
    static Object field(Class<?> c, Object o, String n, Object v, boolean set) throws Exception {
        Field f = c.getDeclaredField(n);
        f.setAccessible(true);
        if (set) f.set(o, v);
        return f.get(o);
    }

    @Before @After public void reset() throws Exception {
        // The first call saves the original file_path so that every reset can put it back.
        if (path == null) path = (String) field(DatabaseUtils.class, null, "file_path", null, false);
        field(DatabaseUtils.class, null, "file_path", path, true);
        for (String n : new String[]{"haveInit", "haveInitTestConfig", "isOpenAutoTest", "isShowFloatView"})
            field(AutoTestManger.class, null, n, false, true);
        for (String n : new String[]{"floatManager", "logDbHelper", "DBNAME"})
            field(AutoTestManger.class, null, n, null, true);
    }

    long rows() {
        // Flags 0 opens the log database read-write; try-with-resources closes it once the count
        // is taken.
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(AutoTestManger.DBNAME, null, 0)) {
            return android.database.DatabaseUtils.queryNumEntries(d, "testlog");
        }
    }

    @Test public void configEnablesLogAndFloatWindow() throws Exception {
        File cfg = new File(app.getFilesDir(), "autotest.db");
        field(DatabaseUtils.class, null, "file_path", cfg.getPath(), true);
        SQLiteDatabase c = SQLiteDatabase.openOrCreateDatabase(cfg, null);
        // One row with the app's package and 1 in both columns turns on both the test log and the
        // float view.
        c.execSQL("create table AmberAppInfo (packageName text, opentest integer, openfloatview integer)");
        c.execSQL("insert into AmberAppInfo values (?,1,1)", new Object[]{app.getPackageName()});
        c.close();
        // An ordinary event fan-out is enough to make the manager read the config and write a log
        // row.
        StatisticalManager.getInstance().sendAllEvent(app, "x", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AutoTestManger.DBNAME.endsWith("/LogBean.db"));
        long n = rows();
        assertTrue(n > 0);
        // floatManager and its floatView are private, so both are read by reflection.
        Object fm = field(AutoTestManger.class, null, "floatManager", null, false);
        View fv = (View) field(fm.getClass(), fm, "floatView", null, false);
        assertTrue(fv.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) fv.getLayoutParams()).type);
        // The list shows one entry for each stored row.
        assertEquals(n, ((ListView) fv.findViewById(R.id.log_list)).getAdapter().getCount());
        // Clear log detaches the window.
        fv.findViewById(R.id.clear_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fv.isAttachedToWindow());
        // The window is refused once (no overlay permission): the next entry opens it.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean[] refused = {false};
        // Swaps the manager's window manager for a proxy whose first addView throws
        // BadTokenException. Every other call, and each later addView, goes to the real window
        // manager.
        field(fm.getClass(), fm, "windowManager", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WindowManager.class}, (p, m, a) -> {
            if (m.getName().equals("addView") && !refused[0]) {
                refused[0] = true;
                throw new WindowManager.BadTokenException("refused");
            }
            return m.invoke(wm, a);
        }), true);
        // "y" meets the refused addView; "pairs" then reopens the window.
        AutoTestManger.setAutoTestLog(app, "y");
        shadowOf(Looper.getMainLooper()).idle();
        // A TreeMap keeps keys sorted, so the value starts with "a=1&b=2", followed by the
        // appended time.
        AutoTestManger.setAutoTestLog(app, "pairs", new TreeMap<>(Map.of("a", "1", "b", "2")));
        shadowOf(Looper.getMainLooper()).idle();
        // Both logs are stored, yet the reopened list holds a single entry.
        assertEquals(n + 2, rows());
        fv = (View) field(fm.getClass(), fm, "floatView", null, false);
        assertTrue(fv.isAttachedToWindow());
        ListView list = fv.findViewById(R.id.log_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((LogBean) list.getAdapter().getItem(0)).getEventValue().startsWith("a=1&b=2&time="));
        // After the close button is clicked, a further log writes no row and the count stays at n
        // + 2.
        fv.findViewById(R.id.close_log_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fv.isAttachedToWindow());
        AutoTestManger.setAutoTestLog(app, "z");
        assertEquals(n + 2, rows());
    }

    @Test public void noConfigNoLog() throws Exception {
        // Points at a file that does not exist, so no config is found.
        field(DatabaseUtils.class, null, "file_path", new File(app.getFilesDir(), "none.db").getPath(), true);
        StatisticalManager.getInstance().sendAllEvent(app, "x", Collections.singletonMap("k", "v"));
        AutoTestManger.setAutoTestLog(app, "y");
        // DBNAME stays null and no log database is created under the external files directory.
        assertNull(AutoTestManger.DBNAME);
        assertFalse(new File(app.getExternalFilesDir(""), "databases/LogBean.db").exists());
    }
}
