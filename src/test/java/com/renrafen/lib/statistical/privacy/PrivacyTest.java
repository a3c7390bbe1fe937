/*
 * Checks which privacy dialogs MainActivity shows for each SIM country, and when the full-screen
 * ad is requested. launch sets the SIM country ISO, builds the activity and idles the main looper.
 * title, click and adRequested then read and drive the latest dialog and the activity's loading
 * cover. The "de" case shows the dialog, the "us" case does not, and a refusal stays in
 * PrivacyManager for later launches.
 */
package com.renrafen.lib.statistical.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.renrafen.keyboardlib.activity.MainActivity;
import com.renrafen.lib.statistical.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void store() throws Exception {
        StoreServer.ensureRunning();
    }

    private Activity launch(String simCountry) {
        // Set before building, since the country is read during setup.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so that the dialog and ad steps posted during setup have run.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Title of the privacy dialog showing on top, or null. */
    private String title() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing, or when the showing one has no privacy title view.
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.privacy_dialog_title);
        return t == null ? null : t.getText().toString();
    }

    private void click(int id) {
        // Acts on whichever dialog is newest; the idle lets the work posted by its handler finish.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad listener hides the loading cover once the ad has shown (or failed). */
    private static boolean adRequested(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a.findViewById(com.renrafen.keyboardlib.R.id.ll_open_loading_layout).getVisibility() == View.GONE;
    }

    private boolean refused() {
        return PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(app);
    }

    @Test
    public void eeaNoOpensFullDialogWhoseNoIsStoredForTheNextStart() {
        Activity a = launch("de");
        // The first dialog's No does not refuse yet. It opens the privacy policy dialog, and the
        // ad waits.
        assertEquals(app.getString(R.string.gdpr_dialog_title), title());
        click(R.id.privacy_dialog_action_no);
        assertEquals(app.getString(R.string.privacy_policy_dialog_title), title());
        assertFalse(adRequested(a));
        // The second No closes the dialogs, records the refusal and lets the ad run.
        click(R.id.privacy_dialog_action_no);
        assertNull(title());
        assertTrue(refused());
        assertTrue(adRequested(a));

        // The refusal holds on the next launch, so no dialog shows.
        Activity next = launch("de");
        assertNull(title());
        assertTrue(refused());
        assertTrue(adRequested(next));
    }

    @Test
    public void eeaYesClosesTipAndRecheckReopensItWhoseNoRefuses() {
        Activity a = launch("de");
        assertFalse(adRequested(a));
        // bg_privacy_dialog_btn accepts: the dialog closes without a refusal and the ad runs.
        click(R.id.bg_privacy_dialog_btn);
        assertNull(title());
        assertFalse(refused());
        assertTrue(adRequested(a));
        // After a choice in the EEA, a recheck button is shown.
        View recheck = a.findViewById(com.renrafen.keyboardlib.R.id.gdpr_recheck_btn);
        assertEquals(View.VISIBLE, recheck.getVisibility());
        recheck.performClick();
        assertEquals(app.getString(R.string.gdpr_dialog_title), title());
        // From the recheck, a single No refuses at once, without the second dialog.
        click(R.id.privacy_dialog_action_no);
        assertNull(title());
        assertTrue(refused());
    }

    @Test
    public void outsideEeaNoDialogNoRecheckButAd() {
        Activity a = launch("us");
        assertNull(title());
        // Outside the EEA the recheck button stays hidden and the ad is requested straight away.
        assertEquals(View.GONE, a.findViewById(com.renrafen.keyboardlib.R.id.gdpr_recheck_btn).getVisibility());
        assertTrue(adRequested(a));
    }
}
