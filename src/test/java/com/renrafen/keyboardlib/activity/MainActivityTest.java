/*
 * Checks MainActivity's startup, its clicks and its tip rules under Robolectric, with the stub
 * store serving the tiles. Every event StatisticalManager fans out is recorded in EVENTS as the
 * name followed by the map, so tests assert on strings such as "install_clicknull" where the map
 * was null. setUp makes sure the store is running, registers a recorder and clears EVENTS.
 * idleUntil then advances the main looper until tiles appear. Started activities are read from the
 * shadow, and clearNextStartedActivities is called first wherever the launch itself starts one.
 */
package com.renrafen.keyboardlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.util.AdTipsUtils;
import com.renrafen.keyboardlib.preference.AdPreference;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static so that the recorder, held by the statistics singleton, writes to the same list the
     * test reads.
     */
    static final List<String> EVENTS = new ArrayList<>();

    /** Records every event StatisticalManager fans out, as "name{map}". */
    static class MainTestRecorder extends AbsEventAble {
        @Override public void onSendEvent(Context c, String name, String values, Map<String, String> map) {
            // name + map gives entries such as "click_theme_item{package=..., position=1}"; values
            // is not recorded.
            EVENTS.add(name + map);
        }
        @Override public void logPurchase(Context c, BigDecimal amount, Currency currency) {}
        @Override public void stopStatistical(Context c) {}
        @Override public void startStatistical(Context c) {}
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StoreServer.ensureRunning();
        // Cleared after registering, so each test sees only the events raised during that test.
        StatisticalManager.getInstance().addEventAble(new MainTestRecorder());
        EVENTS.clear();
    }

    private static void idleUntil(MainActivity a, int tiles) throws InterruptedException {
        RecyclerView rv = a.findViewById(R.id.rv_store);
        // Stops once at least tiles tiles are attached or after 10 seconds. The for-update sleeps
        // 20 ms of real time between 20 ms idles, and subtracting 2 leaves out the header and
        // footer rows.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && rv.getChildCount() - 2 < tiles; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A timeout fails here.
        assertTrue(rv.getChildCount() - 2 >= tiles);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the ad cover hides 200 ms after the ad shows
    }

    private static String text(ActivityController<MainActivity> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    @Test
    public void opensMainScreen() throws Exception {
        // Read before launch so that the launch's increment can be checked.
        int opens = AppUseInfo.getInstance(app).getOpenCount(app);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The first launch asks for runtime permissions, which appears as a started activity
        // carrying the request-permissions action.
        Intent permission = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, permission.getAction());
        assertEquals(Color.TRANSPARENT, a.getWindow().getStatusBarColor());
        // The bit check confirms the layout is drawn behind the status bar.
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue(((ImageView) a.findViewById(R.id.blur_background)).getDrawable() instanceof BitmapDrawable);
        assertEquals(opens + 1, AppUseInfo.getInstance(app).getOpenCount(app));
        assertTrue(EVENTS.contains("main_page_oncreate{show=install}"));
        // Waits for the first tile so that the ad, and its cover, have had time to run.
        idleUntil(a, 1);
        // No privacy tip outside the EEA: the only dialog is the full-screen ad, and its cover is gone.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.ll_open_loading_layout).getVisibility());
        // Asked once per install: a second launch does not ask again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The open count still rises with each launch, reaching opens + 2 after two.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(opens + 2, AppUseInfo.getInstance(app).getOpenCount(app));
    }

    @Test
    public void tileClickOpensItsStorePage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(a, 1);
        // Drops the permission request started at launch, so the next started activity is the one
        // from the click.
        shadowOf(a).clearNextStartedActivities();
        ((RecyclerView) a.findViewById(R.id.rv_store)).getChildAt(1).findViewById(R.id.view_action).performClick();
        // Child 1, under the header row, is the first tile, neon_red. The page it opens carries
        // the package id and, URL-encoded (%3D for '='), the more_theme campaign.
        String data = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(data, data.contains("id=com.renrafen.keyboard.skin.neon_red&"));
        assertTrue(data, data.contains("utm_campaign%3Dmore_theme"));
        // position=1 is the index that was clicked, counting the header row.
        assertTrue(EVENTS.toString(), EVENTS.contains("click_theme_item{package=com.renrafen.keyboard.skin.neon_red, position=1}"));
    }

    @Test
    public void headerButtonInstallsOrApplies() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // With no keyboard app installed, the header button offers to install it.
        assertEquals(a.getString(R.string.install_now), text(c, R.id.tv_action));
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tv_action).performClick();
        String data = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(data, data.contains("id=com.kiwikeyboard.emoji.theme.sticker&"));
        assertTrue(data, data.contains("utm_campaign%3Dmain_page"));
        // The click sends no map, so its record ends in "null".
        assertTrue(EVENTS.contains("install_clicknull"));

        // Registering this activity with an intent filter for the keyboardMain action makes the
        // keyboard app resolvable.
        ComponentName keyboard = new ComponentName("com.melon.android.keyboard", "com.melon.android.keyboard.ui.KeyboardMainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(keyboard);
        IntentFilter filter = new IntentFilter("com.melon.android.keyboard.ui.keyboardMain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(keyboard, filter);
        // Pause and resume make the activity check again, so the button turns to APPLY and the
        // download description hides.
        c.pause().resume();
        assertEquals("APPLY", text(c, R.id.tv_action));
        assertEquals(View.GONE, a.findViewById(R.id.tv_download_main_app_desc).getVisibility());
        a.findViewById(R.id.tv_action).performClick();
        Intent start = shadowOf(a).getNextStartedActivity();
        // Apply starts the keyboard by action, passing the theme_id string resource and
        // show_keyboard=true, and then finishes MainActivity.
        assertEquals("com.melon.android.keyboard.ui.keyboardMain", start.getAction());
        assertEquals(a.getString(R.string.theme_id), start.getStringExtra("theme_id"));
        assertTrue(start.getBooleanExtra("show_keyboard", false));
        assertTrue(EVENTS.contains("apply_clicknull"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void adTipsShowTenTimesAndClose() {
        // Each setup builds a fresh MainActivity that reads the same stored preference.
        View tips = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_ad_tips_manymords_layout);
        assertEquals(View.VISIBLE, tips.getVisibility());
        ((View) tips.getParent()).findViewById(R.id.tv_ad_tips_close).performClick();
        // Close hides the tip in this activity only; the next launch shows it again.
        assertEquals(View.GONE, tips.getVisibility());
        // Eight direct isShow calls use up the stored count. After them, one more launch still
        // shows the tip and the launch after that does not.
        for (int i = 0; i < 8; i++) AdPreference.isShow(app);
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.tv_ad_tips_manymords_layout).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.tv_ad_tips_manymords_layout).getVisibility());
    }

    @Test
    public void highlightTipsByModelAndSim() {
        // Each row pairs a device model and a SIM operator name with whether the highlighted ad
        // tip should show.
        String[][] cases = {
                // model, SIM operator ("" = no SIM), expected
                {"Pixel", "T-Mobile", "true"}, {"SM-J700K", "T-Mobile", "true"}, {"ASUS_Z00UD", "T-Mobile", "false"},
                {"SM-G900R7", "ATT", "true"}, {"Pixel", "ATT", "false"},
                {"ASUS_Z00UD", "", "true"}, {"SM-J700K", "", "false"},
                {"Pixel", "Vodafone", "false"}};
        // Both model and operator are set on every pass, so state from an earlier row does not
        // carry into the next.
        for (String[] k : cases) {
            ShadowBuild.setModel(k[0]);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName(k[1]);
            // The assertion message names a failing row as model/operator.
            assertEquals(k[0] + "/" + k[1], Boolean.parseBoolean(k[2]), AdTipsUtils.showHilightAdTips(app));
        }
    }
}
