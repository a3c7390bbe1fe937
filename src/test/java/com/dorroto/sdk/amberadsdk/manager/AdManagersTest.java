/*
 * Robolectric tests of the ad managers, driven both through the app's MainActivity and through
 * directly built native and interstitial managers. A class-level hook makes sure StoreServer is
 * running before any test. launchToAd starts MainActivity with frames paused and idles briefly. It
 * then checks that the expected ad unit's default chain was logged, that a dialog is showing and
 * that the loading cover is visible. The two launch tests then time the cover or close the ad. The
 * last test records listener callbacks in one list to check their order and error texts.
 */
package com.dorroto.sdk.amberadsdk.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.activity.MainActivity;
import com.renrafen.keyboardlib.preference.Preference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void store() throws Exception {
        StoreServer.ensureRunning();
    }

    /**
     * Moves the fake clock on by ms, then runs whatever is already due; idle(0) only drains due
     * tasks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates MainActivity outside the EEA (no privacy tip) and returns the loading cover once the ad showed.
     * Paused frames: else the header's 800 ms animation moves the clock on while idling, past the cover's 200 ms.
     */
    private View launchToAd(String unitId) {
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so the launch code has run
        // before idling.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        // The unit id follows the stored referrer: the organic test expects "10001_open_organic",
        // the other test the plain "10001_open".
        assertTrue(ShadowLog.getLogsForTag("AmberAdSdk").stream().anyMatch(l -> l.msg.equals("default chain for " + unitId)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View cover = a.findViewById(R.id.ll_open_loading_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        return cover;
    }

    @Test
    public void organicStartShowsOrganicAdAndHidesCover200msLater() {
        Preference.setReferrer(app, "utm_source=google-play&utm_medium=organic");
        View cover = launchToAd("10001_open_organic");
        // These two idles bracket the 200 ms delay: the cover is still visible after 170 ms and
        // gone once 30 ms more have passed.
        idle(170);
        assertEquals(View.VISIBLE, cover.getVisibility());
        idle(30);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void closingTheAdHidesCoverAtOnce() {
        View cover = launchToAd("10001_open");
        // The ad view is the first child of the dialog's content frame. Its child at index 1 is
        // clicked as the close control, after which the cover must be gone within 20 ms and the
        // dialog dismissed.
        ViewGroup ad = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(1).performClick();
        idle(20);
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeAdLoadsAndEmptyChainsFail() {
        List<String> got = new ArrayList<>();
        AmberNativeEventListener n = new AmberNativeEventListener() {
            public void onNativeAdLoaded(AmberNativeAd ad) {
                got.add("loaded");
            }

            public void onNativeAdFailed(String error) {
                got.add("failed " + error);
            }
        };
        AmberNativeManager nm = new AmberNativeManager(app, "10001", "n", null, n);
        nm.requestAd();
        idle(0);
        // With default platforms, the first native request reports "loaded" once due work has run.
        assertEquals(Arrays.asList("loaded"), got);

        // A second request on the same manager builds a new chain, here empty, instead of reloading the old one.
        int[] standIn = {AdData.PLATFORM_STAND_IN};
        // With this platform disabled the rebuilt chain is empty. Its failure lands in got with no
        // idle in between, that is, before the interstitial is even created.
        nm.setDisablePlatform(standIn);
        nm.requestAd();
        // The interstitial listener records each callback's name and its error (an ad, from the application, fails).
        AmberInterstitialManager im = new AmberInterstitialManager(app, "10001", "i", (AmberInterstitialAdListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AmberInterstitialAdListener.class},
                        (p, m, args) -> got.add(m.getName() + " " + (args[0] instanceof String ? args[0] : "ad"))));
        // Built with the Application rather than an Activity, the interstitial reports onAdRequest
        // and then an error asking for an Activity.
        im.requestAd();
        idle(0);
        im.setDisablePlatform(standIn);
        im.requestAd();
        idle(0);
        // Expected order: native load, native empty-chain failure, interstitial request, its
        // Activity error, then its own empty-chain failure.
        assertEquals(Arrays.asList("loaded", "failed 广告请求链为空", "onAdRequest ad",
                "onError an interstitial needs an Activity", "onError 广告请求链为空"), got);
    }
}
