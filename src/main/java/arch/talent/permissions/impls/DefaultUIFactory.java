package arch.talent.permissions.impls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;

/**
 * Packs the texts of the rationale and app-settings dialogs into a Bundle, and builds the dialog.
 */
public final class DefaultUIFactory {

    /**
     * A guide or rationale bundle from the builder must use these keys, because createDialog reads
     * nothing else.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_POSITIVE = "positive";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_RATIONALE = "rationale";
    public static final String KEY_THEME = "theme";

    /**
     * No button texts and theme 0, so the dialog shows OK, Cancel and the default theme.
     */
    public static Bundle toDefaultRationBundle(String title, String rationale) {
        return toDefaultRationBundle(title, null, null, rationale, 0);
    }

    /**
     * A null button text becomes OK / Cancel when the dialog is shown; theme 0 is the default theme.
     */
    public static Bundle toDefaultRationBundle(String title, String positive, String negative, String rationale, @StyleRes int theme) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_POSITIVE, positive);
        bundle.putString(KEY_NEGATIVE, negative);
        bundle.putString(KEY_RATIONALE, rationale);
        bundle.putInt(KEY_THEME, theme);
        return bundle;
    }

    /**
     * Both buttons go to the listener; the dialog cannot be cancelled, so one of them ends it.
     */
    public static AlertDialog createDialog(Activity activity, Bundle bundle, DialogInterface.OnClickListener listener) {
        // The default also applies when a key is absent, not only when it holds null.
        String positive = bundle.getString(KEY_POSITIVE, activity.getString(android.R.string.ok));
        String negative = bundle.getString(KEY_NEGATIVE, activity.getString(android.R.string.cancel));
        // An absent theme key reads as 0, which gives the activity's default alert dialog theme.
        return new AlertDialog.Builder(activity, bundle.getInt(KEY_THEME))
                .setTitle(bundle.getString(KEY_TITLE))
                .setMessage(bundle.getString(KEY_RATIONALE))
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .setCancelable(false)
                .create();
    }
}
