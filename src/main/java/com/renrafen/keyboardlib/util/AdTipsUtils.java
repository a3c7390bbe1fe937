/*
 * Decides whether to show highlighted ad tips from the device model and the SIM name returned by
 * PhoneUtil, matching the model against one of two fixed lists chosen by carrier.
 */
package com.renrafen.keyboardlib.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

public class AdTipsUtils {

    public static boolean showHilightAdTips(Context context) {
        boolean showHilightTips = false;
        //sim卡是T-Mobile时可显示的机型
        String[] usModelNames = new String[]{"MHA-AL00", "MHA-L09", "MHA-L29","MHA-TL00", "Moto G Play","XT1609", "503HW",
                "ALE-L02", "ALE-L21", "ALE-L23","Autana LTE", "HUAWEI ALE-CL00", "UAWEI ALE-L04","G8141", "G8142", "G8188", "SO-04J",
                "G6", "LGUS997","Pixel","SM-J700K", "SM-J700H", "SM-J700F", "Nexus 5X", "SM-G900R7"};

        //没有sim卡时可显示的机型
        String[] phModelNames = new String[]{"ASUS_Z00UD", "ASUS_X008D", "Nexus 5", "Nexus 6", "LGUS997", "G8142","MHA-L29"
                , "SM-G935F", "Pixel","Moto G Play","SM-G3608","SM-J3110", "OPPO A37m", "XT1032", "HUAWEI VNS-AL00"};

        String deviceName = PhoneUtil.getSystemModel();
        if (!TextUtils.isEmpty(deviceName)) {
            // Branch order matters: the first carrier uses the first list, the second carrier
            // allows only one model, no SIM name uses the second list, and any other carrier or an
            // empty model returns false.
            if ("T-Mobile".equals(PhoneUtil.getSIMName(context))){
                // Matching is exact and case-sensitive.
                showHilightTips = Arrays.asList(usModelNames).contains(deviceName);

            } else if ("ATT".equals(PhoneUtil.getSIMName(context)) && "SM-G900R7".equals(deviceName)){
                showHilightTips = true;

            }else if(TextUtils.isEmpty(PhoneUtil.getSIMName(context))){
                showHilightTips = Arrays.asList(phModelNames).contains(deviceName);
            }
        }

        return showHilightTips;
    }
}
