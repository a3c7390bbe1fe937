package com.renrafen.lib.statistical.amazon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sends the new-user event to Amazon once per install.
 */
public class NewUserEventUtils {
    private static final String SP_NAME = "lib_statistical_new_user";
    private static final String KEY_NEW_USER_SENT = "new_user_sent";

    public static void sendNewUserEventToAws(Context context) {
        // Kept in its own file, so clearing lib_statistical does not bring the event back.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the event is never sent again while the app's data lasts.
        if (sp.getBoolean(KEY_NEW_USER_SENT, false)) {
            return;
        }
        AmazonEvent.getInstance(context).sendEvent(context, "new_user");
        // Set after the send, and even when the send was dropped, so it is tried only once.
        sp.edit().putBoolean(KEY_NEW_USER_SENT, true).apply();
    }
}
