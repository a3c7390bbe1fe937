/*
 * Robolectric tests of the keyboard application's start-up as it wires up statistics, referrer
 * handling and SDK initialization. They read back what FirebaseAnalytics, AppEventsLogger,
 * MobclickAgent and CrashReport report through their logged-event, user-property and isInitialized
 * accessors. sentToAll checks that one event name reached all three statistics channels. Several
 * tests call app.onCreate again after changing stored state, so start-up must cope with running a
 * second time.
 */
package com.renrafen.keyboardlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Pair;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.receiver.ReferrerReceiver;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric creates the manifest's Application and runs its onCreate before each test, so
     * start-up has already happened once.
     */
    private final KeyboardApplication app = (KeyboardApplication) RuntimeEnvironment.getApplication();
    private final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(app);

    /**
     * An empty list throws IndexOutOfBoundsException, which fails the test when a channel logged
     * nothing.
     */
    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    // the same event reached Umeng, Firebase and Facebook; gives Umeng's map
    private Map<String, String> sentToAll(String name) {
        assertEquals(name, last(fa.getLoggedEvents()).first);
        assertEquals(name, last(AppEventsLogger.getLoggedEvents()).first);
        // Only Umeng's map is returned, because callers compare it with the Firebase user
        // properties and read referrer values from it.
        Pair<String, Map<String, String>> u = last(MobclickAgent.getEvents());
        assertEquals(name, u.first);
        return u.second;
    }

    @Test
    public void startRegistersChannelsAndStartsSdks() throws Exception {
        StatisticalManager.getInstance().sendAllEvent(app, "probe");
        Map<String, String> u = sentToAll("probe");
        // With no referrer received the value is "other0" and mainAppInstalled is "false". The
        // whole Umeng map equals the Firebase user properties, so this bare event adds no keys
        // beyond those base values.
        assertEquals("other0", u.get("referrer"));
        assertEquals("false", u.get("mainAppInstalled"));
        assertEquals(u, fa.getUserProperties());
        assertEquals("other0", AppEventsLogger.getUserProperties().getString("referrer"));
        assertEquals("false", AppEventsLogger.getUserProperties().getString("mainAppInstalled"));
        DownloadAppManager.getInstance().downloadApp(app, "p", "c");
        // The download link carries utm_source inside an encoded parameter, so its "=" appears as
        // %3D in the data string.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("utm_source%3Damber_keyboard_skin"));
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        pi.firstInstallTime = 12345L;
        // Rewriting firstInstallTime and rerunning onCreate shows the ad SDK reads its install
        // time from the package info on each start.
        shadowOf(app.getPackageManager()).installPackage(pi);
        app.onCreate();
        assertEquals(12345L, AmberAdSdk.INSTANCE.getInstallTime());
        assertTrue(CrashReport.isInitialized());
    }

    @Test
    public void refusalKeepsCrashReportingOffAndChannelsQuiet() throws Exception {
        // Clears the crash reporter's private flag by reflection, so isInitialized reflects only
        // the next onCreate.
        Field f = CrashReport.class.getDeclaredField("sInitialized");
        f.setAccessible(true);
        f.set(null, false);
        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(app, true);
        app.onCreate();
        boolean crashOn = CrashReport.isInitialized();
        // Counts taken before the event, so du and dfb measure only what the refused probe added.
        int u = MobclickAgent.getEvents().size(), fb = AppEventsLogger.getLoggedEvents().size();
        StatisticalManager.getInstance().sendAllEvent(app, "refused");
        int du = MobclickAgent.getEvents().size() - u, dfb = AppEventsLogger.getLoggedEvents().size() - fb;
        // UmengEvent.init only ever sets the stopped flag, so both sources are restarted before
        // the refusal is cleared. The second onCreate then turns crash reporting on.
        UmengEvent.getInstance().startStatistical(app);
        FacebookEvent.getInstance().startStatistical(app);
        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(app, false);
        app.onCreate();
        assertFalse(crashOn);
        assertEquals(0, du + dfb);
        assertTrue(CrashReport.isInitialized());
    }

    @Test
    public void referrerBroadcastIsStoredAndReported() {
        String ref = "utm_source=a&utm_medium=b<>rest";
        // Sent as a real broadcast and then idled, so the registered receiver has run before the
        // asserts.
        app.sendBroadcast(new Intent(ReferrerReceiver.ACTION_INSTALL_REFERRER).putExtra("referrer", ref));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ref, sentToAll("referrer").get("referrer"));
        assertEquals(ref, fa.getUserProperties().get("referrer"));
        assertEquals(ref, AppEventsLogger.getUserProperties().getString("referrer"));
        // The formatted form keeps the utm pairs, joins them with "-" in place of "&", and drops
        // everything from "<>" on.
        assertEquals("utm_source=a-utm_medium=b", Preference.getFormattedReferrer(app));
        int n = MobclickAgent.getEvents().size();
        // An intent with another action sends no event and leaves the stored referrer unchanged.
        new ReferrerReceiver().onReceive(app, new Intent("other").putExtra("referrer", "organic"));
        assertEquals(n, MobclickAgent.getEvents().size());
        assertEquals(ref, Preference.getReferrer(app));
    }

    @Test
    public void formattedReferrerLabels() {
        // With no referrer stored, the label is "other2". The pairs below map input to label: an
        // organic medium before "<>" gives "organic", a bare "<>" gives "other1", and text without
        // utm keys gives "other2".
        assertEquals("other2", Preference.getFormattedReferrer(app));
        String[] cases = {"x&utm_medium=organic<>y", "organic", "<>", "other1", "a&b", "other2"};
        for (int i = 0; i < cases.length; i += 2) {
            Preference.setReferrer(app, cases[i]);
            assertEquals(cases[i + 1], Preference.getFormattedReferrer(app));
        }
    }
}
