/*
 * Stateless Android helpers: a check for whether a package is installed, a transparent status bar
 * setup, and a dp to pixel conversion.
 */
package com.renrafen.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ToolUtils {

    public static boolean checkAppInstalled(Context context, String pkg) {
        try {
            // Any package the PackageManager knows counts as installed; only NameNotFoundException
            // means absent, and any other exception propagates.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Makes the status bar transparent with the layout extending under it (translucent on API
     * 19-20, unchanged before). Call before setContentView. A given view is padded clear of the
     * status bar.
     */
    public static void setTransparentBar(Activity activity, View view) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared first because setStatusBarColor has no effect while
        // it is set; the layout flags let content draw under the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
