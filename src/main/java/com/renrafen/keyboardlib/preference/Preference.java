/*
 * Stores the install referrer string and a permissions-requested flag in the private preferences
 * file keyboard_skin, and turns the stored referrer into a short label for reporting.
 */
package com.renrafen.keyboardlib.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static final String SP_NAME = "keyboard_skin";

    private static final String KEY_INSTALL_REFERRER     = "install_referrer";
    private static final String HAS_REQUESTED_PERMISSIONS  = "HAS_REQUESTED_PERMISSIONS";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSP(context).edit();
    }

    public static void setReferrer(Context context, String installReferrer){
        getEditor(context).putString(KEY_INSTALL_REFERRER, installReferrer).apply();
    }

    public static String getReferrer(Context context){
        // Returns other0 when no referrer has been saved.
        return getSP(context).getString(KEY_INSTALL_REFERRER, "other0");
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public static void setRequestedPermissions(Context context){
        getEditor(context).putBoolean(HAS_REQUESTED_PERMISSIONS, true).apply();
    }

    public static boolean hasRequestedPermissions(Context context){
        return getSP(context).getBoolean(HAS_REQUESTED_PERMISSIONS, false);
    }

    /**
     * Checks run in order: a referrer containing organic becomes organic; otherwise the text
     * before the first <> has each & replaced by -, so a=x&b=y<>rest gives a=x-b=y; a referrer
     * with no <>, such as the unsaved default other0, gives other2.
     */
    public static String getFormattedReferrer(Context context) {
        String referrer = getReferrer(context);
        //utm_source=google-play&utm_medium=organic<>https://play.google.com/store/apps/category/GAME?id=game_store_childcare_and_education_puzzles_action_memory&ranktype=toprated
        //utm_source=facebook-ad&utm_campaign=dfg&utm_medium=ggh
        //organic
        if (referrer.contains("organic")) {
            referrer = "organic";
        } else if (referrer.contains("<>")) {
            String[] strings = referrer.split("<>");
            if (strings.length > 0) {
                referrer = strings[0].replace("&","-");
            } else {
                // Reached when split drops every piece, as for a referrer of exactly <>.
                referrer = "other1";
            }
        } else {
            referrer = "other2";
        }
        return referrer;
    }
}
