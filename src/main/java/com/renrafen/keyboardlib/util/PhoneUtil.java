package com.renrafen.keyboardlib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneUtil {

    /**
     * The device's model name from the system build properties.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The SIM operator's name; empty when there is no SIM.
     */
    public static String getSIMName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name comes from the SIM card, not from the network the phone is using.
        return tm.getSimOperatorName();
    }
}
