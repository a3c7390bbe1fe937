/*
 * A broadcast receiver whose onReceive ignores the context and intent and does nothing.
 */
package com.renrafen.keyboardlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyboardThemeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
