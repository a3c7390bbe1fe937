/*
 * Shows a floating log overlay and checks or requests the permission to draw over other apps.
 * createOrUpdateView and removeWindow both post their work to the main looper, so creation,
 * updates and removal run on the UI thread in the order they were posted. The floatView field is
 * the shared state: null means no overlay is attached, so the next update builds a new FloatView,
 * adds it through the window manager and then appends the entry. The static permission helpers do
 * not touch that state.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.renrafen.lib.autotestlib.LogBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatManager {

    private FloatView floatView;

    private WindowManager.LayoutParams floatParams;

    private WindowManager windowManager;

    private Context context;

    public FloatManager(Context context) {
        this.context = context;
    }

    /**
     * Callable from any thread; the entry is appended only after the overlay exists, and when
     * addView fails this entry is dropped along with the view.
     */
    public void createOrUpdateView(final Context context, final LogBean logBean) {
        Handler handler = new Handler(Looper.getMainLooper()); // 获取主线程Handler对象
        handler.post(new Runnable() { // 调用Handler的post方法，将要执行的UI操作封装成Runnable对象传进去
            @Override
            public void run() {
                if (floatView == null) {
                    try {
                        WindowManager windowManager =getWindowManager(context);
                        // Example: a 1080-pixel-wide screen gives a 720 by 720 overlay, since
                        // width and height both take two thirds of the screen width.
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();
                        floatView = new FloatView(context,FloatManager.this);
                        // The layout params are built once and kept across remove and re-create
                        // cycles, so later overlays reuse the same size and top-left position.
                        if (floatParams == null) {
                            floatParams = new WindowManager.LayoutParams();
                            // Android 8 rejects TYPE_PHONE for apps; overlays take TYPE_APPLICATION_OVERLAY there.
                            floatParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE;
                            floatParams.format = PixelFormat.RGBA_8888;
                            // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath
                            // while the overlay is shown.
                            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            floatParams.gravity = Gravity.LEFT | Gravity.TOP;
                            floatParams.width =screenWidth*2/3;
                            floatParams.height = screenWidth*2/3;
                            floatParams.x = 0;
                            floatParams.y = 0;

                        }
                        // If addView throws, floatView is cleared so that the next call tries again.
                        windowManager.addView(floatView, floatParams);
                    }catch (Exception e){
                        e.printStackTrace();
                        floatView = null;
                        return;
                    }

                }

                // A freshly created view starts with an empty list, so entries shown before a
                // removal do not come back.
                floatView.updateData(logBean);
            }
        });

    }

    /**
     * 移除悬浮窗
     */
    public void removeWindow(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper()); // 获取主线程Handler对象
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Clearing floatView after removal is what makes the next createOrUpdateView
                    // build and attach a fresh view; with no overlay attached the call does
                    // nothing.
                    if (floatView != null) {
                        WindowManager windowManager = getWindowManager(context);
                        windowManager.removeView(floatView);
                        floatView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Caches the system WindowManager on first use; if getSystemService throws, the field stays
     * null and null is returned.
     */
    private WindowManager getWindowManager(Context context) {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return windowManager;
    }

    /**
     * 判断调用此方法的时候是否已经获得SYSTEM_ALERT_WINDOWS权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlayViews(Context context) {
        // Below KitKat the permission is treated as granted; from KitKat on
        // Settings.canDrawOverlays is tried, and where that method is absent the NoSuchMethodError
        // falls back to the AppOps check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            try {
                return Settings.canDrawOverlays(context);
            } catch (NoSuchMethodError e) {
                return canDrawOverlaysUsingReflection(context);
            }
        }
    }

    /**
     * 判断调用此方法的时候是否已经获得SYSTEM_ALERT_WINDOWS权限(4.4方式)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            // checkOp is found by reflection and called with the op code, the calling uid and this
            // app's package name; any exception, including a missing method, counts as not
            // allowed.
            Method dispatchMethod = clazz.getMethod("checkOp", Integer.TYPE,
                    Integer.TYPE, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, 24,
                    Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            return AppOpsManager.MODE_ALLOWED == mode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 申请SYSTEM_ALERT_WINDOWS权限
     *
     * @param context Activity context
     */
    public static void applyCommonPermission(Context context) {

            //通用请求权限界面
            Class clazz = Settings.class;
            Field field = null;
            try {
                // The action string is read from the Settings field by reflection, so where the
                // field does not exist the lookup throws and the error is only printed.
                field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen,
                // and the package: URI points that screen at this app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startSettingActivity(context, intent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }


    /**
     * 跳转到对应的页面
     */
    private static void startSettingActivity(Context context, Intent intent, boolean guide) {
            context.startActivity(intent);
    }
}
