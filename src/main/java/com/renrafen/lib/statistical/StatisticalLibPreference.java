/*
 * Stores two privacy flags in a private SharedPreferences file: whether the privacy dialog was
 * shown, and whether the user refused data collection. Both read false until set.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticalLibPreference {
    private static final String SP_NAME = "lib_statistical";

    private static final String KEY_SHOWED_PRIVACY_DIALOG = "showed_privacy_dialog";
    private static final String KEY_USER_REFUSED_DATA_COLLECTION = "user_refused_data_collection";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasShowedPrivacyDialog(Context context) {
        return getSP(context).getBoolean(KEY_SHOWED_PRIVACY_DIALOG, false);
    }

    public static void setShowedPrivacyDialog(Context context) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        getSP(context).edit().putBoolean(KEY_SHOWED_PRIVACY_DIALOG, true).apply();
    }

    public static boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return getSP(context).getBoolean(KEY_USER_REFUSED_DATA_COLLECTION, false);
    }

    /**
     * Unlike the dialog flag, this one can be cleared again by passing false.
     */
    public static void setUserRefusedAuthorizeDataCollection(Context context, boolean refused) {
        getSP(context).edit().putBoolean(KEY_USER_REFUSED_DATA_COLLECTION, refused).apply();
    }
}
