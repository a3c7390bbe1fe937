/*
 * Robolectric tests for the library's stored values: AppUseInfo's install, update and open-count
 * records, its typed config reads, SdConfig's file round trip on external storage, and two
 * preference helpers. Before AppUseInfo is used, the helper resets its singleton by reflection and
 * clears a preferences file, so values left by another test do not leak in. The tests steer the
 * framework directly: package times through the shadow package manager and the storage state
 * through ShadowEnvironment.
 */
package com.renrafen.lib.storage;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import com.renrafen.keyboardlib.preference.AdPreference;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.appuser.AppUseInfo;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    Application app = RuntimeEnvironment.getApplication();

    /** A fresh AppUseInfo on this test's preferences: the singleton keeps the first one's. */
    AppUseInfo info() throws Exception {
        Field f = AppUseInfo.class.getDeclaredField("mInstance");
        // The field is private, so it must be made accessible before set(null, null) can clear the
        // static.
        f.setAccessible(true);
        f.set(null, null);
        // commit() writes synchronously, so the clear is finished before getInstance builds the
        // new instance.
        app.getSharedPreferences("__toollib_appuse", 0).edit().clear().commit();
        return AppUseInfo.getInstance(app);
    }

    @Test public void appUseInfo() throws Exception {
        AppUseInfo u = info();
        PackageInfo p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With both package times at zero, the asserts below expect getInstallTime to fall back to
        // the value stored under widget_base_first_open_time, 1234.
        p.firstInstallTime = p.lastUpdateTime = 0;
        app.getSharedPreferences("base_share_preference", 0).edit().putLong("widget_base_first_open_time", 1234L).commit();
        // Taken before getUpdateTime, so an update time recorded during that call must be at least
        // now.
        long now = System.currentTimeMillis();
        assertEquals(1234L, u.getInstallTime(app));
        // A second read checks that the fallback gives the same value again.
        assertEquals(1234L, u.getInstallTime(app));
        long up = u.getUpdateTime(app);
        assertTrue(up >= now);
        assertEquals(p.versionCode, u.getUpdateVersion(app));
        assertFalse(u.hasUpdate(app));
        // Once the package reports install 5 and update 9, the getters return those values and
        // hasUpdate turns true.
        p.firstInstallTime = 5;
        p.lastUpdateTime = 9;
        assertEquals(5, u.getInstallTime(app));
        assertEquals(9, u.getUpdateTime(app));
        assertTrue(u.hasUpdate(app));
        int open = u.getOpenCount(app);
        u.addOpenCount(app);
        assertEquals(open + 1, u.getOpenCount(app));
    }

    @Test public void typedValues() throws Exception {
        // AppUseInfo is used through IConfig here; each setter stores a different numeric type
        // under its own key.
        IConfig c = info();
        c.setConfig(app, "b", (byte) 7);
        c.setConfig(app, "s", (short) -3);
        c.setConfig(app, "d", 1.5);
        c.setConfig(app, "i", 5);
        // A byte stored as 7 reads back as the string "7", so a value can be read as another type.
        assertEquals("7", c.getConfig(app, "b", ""));
        assertEquals(7, c.getConfig(app, "b", (byte) 0));
        assertEquals(-3, c.getConfig(app, "s", (short) 0));
        assertEquals(1.5, c.getConfig(app, "d", 0D), 0);
        assertEquals(5, c.getConfig(app, "i", 0));
        // A missing key gives the default passed in.
        assertEquals(2, c.getConfig(app, "none", (byte) 2));
        // These strings don't fit their read types: 300 exceeds byte's 127, 40000 exceeds short's
        // 32767, and x is not a number.
        c.setConfig(app, "b", "300");
        c.setConfig(app, "s", "40000");
        c.setConfig(app, "d", "x");
        // An out-of-range or unparsable value reads as 0, not as the default 2.
        assertEquals(0, c.getConfig(app, "b", (byte) 2));
        assertEquals(0, c.getConfig(app, "s", (short) 2));
        assertEquals(0D, c.getConfig(app, "d", 2D), 0);
        // Even with a null Double default, a missing key reads as 0.
        assertEquals(0D, c.getConfig(app, "none", (Double) null), 0);
    }

    @Test public void sdConfig() {
        // With storage removed, the write is expected to leave nothing behind, so the read gives
        // the empty string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SdConfig.writeFileToSD("a.json", "{\"k\":1}");
        assertEquals("", SdConfig.getStringFromFile(app, "a.json"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdConfig.writeFileToSD("a.json", "{\"k\":1}");
        assertEquals("{\"k\":1}", SdConfig.getStringFromFile(app, "a.json"));
        // A second write replaces the file's content rather than appending to it.
        SdConfig.writeFileToSD("a.json", "2");
        assertEquals("2", SdConfig.getStringFromFile(app, "a.json"));
    }

    @Test public void preferences() {
        // With nothing stored, the referrer reads as other0.
        assertEquals("other0", Preference.getReferrer(app));
        assertFalse(Preference.hasRequestedPermissions(app));
        Preference.setRequestedPermissions(app);
        assertTrue(Preference.hasRequestedPermissions(app));
        // isShow is true for ten calls in a row and false on the eleventh.
        for (int i = 0; i < 10; i++) assertTrue(AdPreference.isShow(app));
        assertFalse(AdPreference.isShow(app));
    }
}
