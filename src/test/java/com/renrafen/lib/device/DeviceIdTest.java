/*
 * Checks how DeviceId builds a device id and keeps it. The expected id is an MD5 of the source
 * string, written as "Z", then 32 upper-case hex digits, then the tag's length and the tag itself.
 * The Android ID case uses tag "1" and the compound-id case uses tag "3". reset clears DeviceId's
 * non-final statics so that each lookup starts with no cached value.
 */
package com.renrafen.lib.device;

import android.app.Application;
import android.provider.Settings;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before @After public void reset() throws Exception {
        // Only non-final statics are cleared, since final ones cannot be set.
        for (Field f : DeviceId.class.getDeclaredFields())
            if (!java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
    }

    static String id(String s, String tag) throws Exception {
        byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes());
        // %032X zero-pads the unsigned digest to 32 hex digits, so with tag "1" the id ends in
        // "11".
        return String.format("Z%032X%d%s", new BigInteger(1, md), tag.length(), tag);
    }

    @Test public void androidIdWinsAndIsKept() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String id = DeviceId.getDeviceId(app);
        assertEquals(id("a1b2", "1"), id);
        // The id is stored under device_id in tray_app_preferences.
        assertEquals(id, app.getSharedPreferences("tray_app_preferences", 0).getString("device_id", null));
        reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // With the cache cleared and the Android ID changed, the stored id still wins, and the
        // reported Android ID is still the first one.
        assertEquals(id, DeviceId.getDeviceId(app));
        assertEquals("a1b2", DeviceId.getDeviceAndroidID(app));
    }

    @Test public void withoutAndroidIdCompoundIsUsed() throws Exception {
        // With no Android ID, the compound id is hashed instead, with tag "3".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = DeviceId.getDeviceId(app);
        assertEquals(id(DeviceId.getDeviceCompoundID(app), "3"), id);
    }
}
