/*
 * Handles the install-referrer broadcast: the referrer extra is saved through Preference, then set
 * as a base parameter and user property on each statistics client, and sent as a referrer event
 * through StatisticalManager.
 */
package com.renrafen.keyboardlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;

/**
 * desc:  接收安装referrer，保存并上报给各统计平台
 */

public class ReferrerReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.KEY_INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent or action, is ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_INSTALL_REFERRER)) {
            String referrer = intent.getStringExtra("referrer");
            // Saved first, so later Preference.getReferrer and getFormattedReferrer calls see this
            // value even if a reporting call throws.
            Preference.setReferrer(context, referrer);
            UmengEvent.getInstance().addBaseMap("referrer", referrer);
            FirebaseEvent.getInstance(context).updateUserProperty("referrer", referrer);
            FacebookEvent.getInstance().updateUserProperty("referrer", referrer);
            StatisticalManager.getInstance().sendAllEvent(context, "referrer");
        }
    }
}
