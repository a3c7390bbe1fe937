/*
 * Drives the theme store screen against a local stub store and checks how its list pages in.
 * StoreServer is started once for the class, and each test launches MainActivity. waitFor then
 * polls, advancing the main looper and sleeping in real time, until the tile count or the footer
 * text reaches the expected value. The tests cover paging to the end, leaving out installed
 * themes, a failed load that a scroll retries, and JsonParser on its own. Each expected count
 * comes from the 48 stub lines, less the four tagged "40".
 */
package com.renrafen.keyboardlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrafen.keyboardlib.activity.MainActivity;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.parser.IParseThemeDataCallback;
import com.renrafen.keyboardlib.parser.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storestub.StoreServer;

/** Store paging over stubs/store/themes.jsonl: 48 themes, lines 6, 19, 32 and 45 tagged "40". */
@RunWith(RobolectricTestRunner.class)
public class StoreGridTest {
    private Activity activity;
    private RecyclerView rv;

    @BeforeClass
    public static void store() throws Exception {
        // Runs once before any test, since every test in the class reads from the store.
        StoreServer.ensureRunning();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rv = activity.findViewById(R.id.rv_store);
    }

    /** Theme tiles: every row between the header and the footer. */
    private int tiles() {
        // getChildCount counts only the views the RecyclerView has attached, so the result is a
        // count of tiles on screen.
        return rv.getChildCount() - 2;
    }

    private String footer() {
        return ((TextView) activity.findViewById(R.id.tv_load_state)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 10 seconds of wall time. Each pass idles the main looper by 20 ms of
        // virtual time, then sleeps 20 ms so work off the main thread can move on.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checks again after the loop, so a timeout fails here and not at a later assertion.
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out what arrived
    }

    private void scrollToFooter() {
        // A scroll far longer than the list brings the footer into view, and the tests rely on
        // that to ask for the next page.
        rv.scrollBy(0, 1000000);
    }

    @Test
    public void pagesUntilNoMore() throws Exception {
        launch();
        waitFor(() -> tiles() == 18); // o=0 p=20, two "40" lines skipped
        assertEquals(activity.getString(R.string.loading), footer());
        scrollToFooter();
        waitFor(() -> tiles() == 37); // o=20 p=20
        scrollToFooter();
        waitFor(() -> tiles() == 44); // o=40: the last 8
        scrollToFooter();
        // A further scroll after the last page finds nothing more, so the footer switches to
        // no_more and the progress bar hides.
        waitFor(() -> footer().equals(activity.getString(R.string.no_more)));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_footer).getVisibility());
        scrollToFooter();
        // Checked at once, without waiting: scrolling while no_more shows leaves both the text and
        // the 44 tiles unchanged.
        assertEquals(activity.getString(R.string.no_more), footer());
        assertEquals(44, tiles());
    }

    @Test
    public void installedThemesAreLeftOutAndTheNextPageAsksForMore() throws Exception {
        // Installing these three skin packages before launch makes the store drop their tiles.
        for (String name : new String[]{"neon_red", "neon_orange", "neon_yellow"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.renrafen.keyboard.skin." + name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        launch();
        // First page: the usual 18 themes, less the 3 installed, gives 15.
        waitFor(() -> tiles() == 15);
        // When the second page arrives, 15 + 20 = 35.
        scrollToFooter();
        // 3 removed, an odd count: o=20 p=21 brings lines 21-41 less line 32.
        waitFor(() -> tiles() == 35);
    }

    @Test
    public void stoppedStoreShowsLoadFailedAndScrollRetries() throws Exception {
        // Stopped before launch so that the first page request fails.
        StoreServer.stop();
        try {
            launch();
            waitFor(() -> footer().equals(activity.getString(R.string.load_failed)));
            assertEquals(View.GONE, activity.findViewById(R.id.pb_footer).getVisibility());
        } finally {
            StoreServer.start();
        }
        // The same activity retries on scroll, and its first page then yields the usual 18 tiles.
        scrollToFooter();
        waitFor(() -> tiles() == 18);
    }

    @Test
    public void parserSkipsTagsWithFortyAndReportsBadJson() throws Exception {
        final List<String> got = new ArrayList<>();
        IParseThemeDataCallback callback = new IParseThemeDataCallback() {
            @Override public void onSuccess(List<ThemeStoreItem> themes) {
                for (ThemeStoreItem t : themes) got.add(t.realPkgName);
            }
            @Override public void onError() {
                got.add("error");
            }
        };
        // "a" is dropped because its tags contain "140", which holds "40", so the check matches a
        // substring and not a whole tag. "b" has no tags and is kept.
        JsonParser.parseThemeData("{\"themes\":[{\"real_package_name\":\"a\",\"tags\":\"x,140\"},{\"real_package_name\":\"b\"}]}", callback);
        // waitFor is used because the callback may arrive on the main looper after parseThemeData
        // returns.
        waitFor(() -> got.size() == 1);
        // Input that is not JSON goes to onError rather than onSuccess.
        JsonParser.parseThemeData("not json", callback);
        waitFor(() -> got.size() == 2);
        assertEquals("[b, error]", got.toString());
    }
}
