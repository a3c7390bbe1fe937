package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.R;
import com.renrafen.lib.statistical.StatisticalLibPreference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The GDPR tip and the full privacy dialog, and the user's answer on data collection.
 */
public class PrivacyManager {
    /**
     * Dismissal types passed to IPrivacyDialogListener.onDismissed.
     * NOT_SHOWN: no dialog was needed; YES: the user accepted; NO: the user refused (on the
     * first-launch tip this also asks for the full privacy dialog).
     */
    public static final int TIP_DIALOG_TYPE_NOT_SHOWN = -1;
    public static final int TIP_DIALOG_TYPE_YES = 0;
    public static final int TIP_DIALOG_TYPE_NO = 1;

    /**
     * European Economic Area: the 27 EU countries plus Iceland, Liechtenstein and Norway.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static volatile PrivacyManager mInstance;

    private PrivacyManager() {
    }

    /**
     * Double-checked creation; the field is volatile, so other threads see the instance only once
     * it is fully built.
     */
    public static PrivacyManager getInstance() {
        if (mInstance == null) {
            synchronized (PrivacyManager.class) {
                if (mInstance == null) {
                    mInstance = new PrivacyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The SIM's country decides; without a SIM country, the default locale's country does.
     */
    public boolean isEEAUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM gives a lowercase ISO code such as "de", hence the upper-casing below.
        String country = tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            // An empty locale country matches no entry, so such a user counts as outside the EEA.
            country = Locale.getDefault().getCountry();
        }
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context);
    }

    /**
     * Shows the tip once, on first launch, to EEA users; otherwise reports TIP_DIALOG_TYPE_NOT_SHOWN at once.
     */
    public void showGDPRDialog(Activity activity, IPrivacyDialogListener listener) {
        // The shown flag is set by any dialog from here, so a full privacy dialog shown earlier
        // also suppresses this tip.
        if (StatisticalLibPreference.hasShowedPrivacyDialog(activity) || !isEEAUser(activity)) {
            listener.onDismissed(TIP_DIALOG_TYPE_NOT_SHOWN);
            return;
        }
        showGDPRDialogNow(activity, listener);
    }

    public void showGDPRDialogNow(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, R.string.gdpr_dialog_title, R.string.gdpr_dialog_desc, listener);
    }

    public void showPrivacyDialogNow(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, R.string.privacy_policy_dialog_title, R.string.privacy_dialog_desc, listener);
    }

    /**
     * Yes stores consent and no stores the refusal, in the tip and the full dialog alike; on first
     * launch the full dialog after the tip's "no" gives the final answer. The dialog can't be
     * cancelled, so it closes only through its two actions and the listener hears the chosen type once.
     */
    private void showDialog(Activity activity, int titleId, int descId, final IPrivacyDialogListener listener) {
        // Preferences are written through the application context, which outlives the activity
        // that hosts the dialog.
        final Context context = activity.getApplicationContext();
        final Dialog dialog = new Dialog(activity, R.style.privacy_dialog_style);
        dialog.setContentView(R.layout.layout_privacy_dialog);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.privacy_dialog_title)).setText(titleId);
        ((TextView) dialog.findViewById(R.id.privacy_dialog_desc_tv)).setText(descId);
        // A one-element array lets the click handlers set what the dismiss listener reads. It
        // starts at YES, so any other dismissal reports YES.
        final int[] type = {TIP_DIALOG_TYPE_YES};
        dialog.findViewById(R.id.bg_privacy_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(context, false);
                type[0] = TIP_DIALOG_TYPE_YES;
                // The type is set before dismissing because dismiss triggers the listener that
                // reads it.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.privacy_dialog_action_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(context, true);
                type[0] = TIP_DIALOG_TYPE_NO;
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismissed(type[0]);
            }
        });
        // The dialog is marked as shown as soon as it is up, before any answer, so an unanswered
        // dialog still counts as shown.
        dialog.show();
        StatisticalLibPreference.setShowedPrivacyDialog(context);
        // onShow comes after show(), so the dialog is already on screen when the listener hears of
        // it.
        listener.onShow();
    }

    public interface IPrivacyDialogListener {
        void onShow();

        void onDismissed(int tipDialogType);
    }
}
