/*
 * Robolectric tests of the PermissionsDog request chain for one permission on a bare Activity.
 * Each test builds a chain with chain(), calls request(), and plays the system's reply through
 * answer(). click() presses the positive button of the latest alert dialog. The callbacks append
 * compact strings to log, so a single assertEquals on log.toString() checks both the order and the
 * arguments of the granted, denied and finish calls.
 */
package arch.talent.permissions;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    static final String P = android.Manifest.permission.READ_PHONE_STATE;
    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh resumed
     * Activity and an empty log.
     */
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> log = new ArrayList<>();
    /**
     * Each entry joins name, code, list and flag with no separators, e.g. "granted
     * 42[android.permission.READ_PHONE_STATE]false".
     */
    PermissionCallbacks cb = new PermissionCallbacks() {
        public void onPermissionGranted(int c, List<String> p, boolean b) { log.add("granted " + c + p + b); }
        public void onPermissionDenied(int c, List<String> p, boolean b) { log.add("denied " + c + p + b); }
        public void onFinishPermissionRequest(int c) { log.add("finish " + c); }
    };

    Request.Builder chain() {
        return PermissionsDog.getDefault().newChain(a).requestPermissions(P).callback(cb);
    }

    /** The system's answer, delivered to the request's fragment as the platform does. */
    void answer(int result) {
        // request() must have started the platform's permission-request intent; the assert fails
        // if anything else was started first.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{P})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // Runs the work queued on the main looper so the chain's callbacks have fired before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    void click() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test public void builderValidation() {
        // build clamps a negative retry count to 0. An empty permission list and a finished
        // Activity each throw IllegalArgumentException.
        assertEquals(0, chain().maxRetryCount(-2).build().getChain().getMaxRetryCount());
        try { chain().requestPermissions().build(); fail(); } catch (IllegalArgumentException e) { }
        a.finish();
        try { chain().build(); fail(); } catch (IllegalArgumentException e) { }
    }

    @Test public void grantedOnRequest() {
        chain().build().request();
        answer(PackageManager.PERMISSION_GRANTED);
        // A fresh grant reports request code 42 with flag false, and afterwards the request's
        // fragment is gone.
        assertEquals("[granted 42[" + P + "]false, finish 42]", log.toString());
        assertNull(a.getFragmentManager().findFragmentByTag(PermissionsDog.FRAGMENT_TAG));
    }

    @Test public void permanentDenialOpensSettings() {
        chain().build().request();
        answer(PackageManager.PERMISSION_DENIED);
        // A denial without a rationale reports flag true; clicking the dialog then opens this
        // app's details settings page.
        assertEquals("[denied 42[" + P + "]true, finish 42]", log.toString());
        click();
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, s.getAction());
        assertEquals("package:" + a.getPackageName(), s.getDataString());
    }

    @Test public void deniedWithRetryAsksAgainAfterRationale() {
        // With a rationale due and one retry allowed, the first denial gives no callback and
        // starts no settings intent. The click asks again, and only the second denial reports,
        // with flag false.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(P, true);
        chain().maxRetryCount(1).showRationAutomic(false).build().request();
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(log.isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
        click();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[denied 42[" + P + "]false, finish 42]", log.toString());
    }

    @Test public void grantedBefore() {
        shadowOf(a.getApplication()).grantPermissions(P);
        chain().build().request();
        // An already granted permission reports code 0 with flag true and finish 1, not the 42 of
        // a real request. With runOnGrantedBeforeRequest, the runnable becomes the next log entry
        // and no permission intent is started.
        assertEquals("[granted 0[" + P + "]true, finish 1]", log.toString());
        chain().runOnGrantedBeforeRequest(() -> log.add("ran")).build().request();
        assertEquals("ran", log.get(2));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
