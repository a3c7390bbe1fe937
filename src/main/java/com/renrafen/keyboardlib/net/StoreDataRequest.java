/*
 * Builds and sends the GET request that fetches a page of keyboard skin data from the store
 * endpoint. requestThemeData calls getParams, which adds the paging and screen-size fields and
 * then hands the same params object to addUrlParams for device, locale and app fields, before
 * HttpManager sends the request and reports the string response to the listener. Device and locale
 * strings pass through formatEmptyChar so any spaces become underscores.
 */
package com.renrafen.keyboardlib.net;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.IHttpStrListener;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;
import com.renrafen.lib.net.params.IHttpRequestParams;
import com.renrafen.lib.tools.AppUtil;

import java.util.Locale;

/***
 * Description :请求主题数据
 */
public class StoreDataRequest {

    /**
     * The endpoint can be overridden through the store.url system property, read once when the
     * class loads; otherwise the built-in default is used.
     */
    private static final String KEYBOARD_STORE_BASE_URL = System.getProperty("store.url", "https://store.example/v2/get_plugins_v2.php");

    private static IHttpRequestParams getParams(Context context, int offset, int perNum) {
        IHttpRequestParams params = new HttpRequestParamsImpl();
        params.put("type", "52");
        params.put("vcode", AppUtil.getVersionCode(context));
        params.put("o", String.valueOf(offset));
        params.put("p", String.valueOf(perNum));
        // w is the screen width bucket from getWidthTypeByDimen, not the pixel width, which goes
        // separately in sw.
        params.put("w", String.valueOf(getWidthTypeByDimen(context)));
        return addUrlParams(context, params);
    }

    /**
     * 请求皮肤数据
     *
     * @param offset 偏移起始位置
     * @param perNum 请求条目个数
     */
    public static void requestThemeData(Context context, int offset, int perNum, IHttpStrListener listener) {
        // Only sends the request; the listener receives the raw outcome and parsing is left to the
        // caller.
        HttpManager.getInstance(context).get(context, KEYBOARD_STORE_BASE_URL, getParams(context, offset, perNum), listener, 0);
    }

    /**
     * 将公共参数添加到请求参数中
     *
     * @param context 上下文
     * @return 添加公共参数后的请求参数
     */
    private static IHttpRequestParams addUrlParams(Context context, IHttpRequestParams params) {
        params.put("spkg", getFormattedPkgName(context));
        params.put("cc", getFormattedCountry());
        // lang joins language and country with an underscore, e.g. en and US give en_US.
        params.put("lang", getFormattedLang() + "_" + getFormattedCountry());
        params.put("uid", getFormattedDeviceId(context));
        params.put("sw", getFormattedPhoneWidth(context));
        params.put("sh", getFormattedPhoneHeight(context));
        params.put("brand", getFormattedBrand());
        params.put("model", getFormattedModel());
        params.put("os_ver", getFormattedOSVersion());
        params.put("os_vcode", getFormattedOSVersionCode());
        // ftime is the install time as AppUseInfo reports it and skips the space replacement.
        params.put("ftime", AppUseInfo.getInstance(context).getInstallTime(context));
        return params;
    }

    /**
     * @param context 上下文
     * @return 返回的分辨率类型：1 代表 小于720   3代表720（包括720） - 1080之间  4代表 大于等于1080
     */
    private static int getWidthTypeByDimen(Context context) {
        int resultType; //类型分为三种
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Buckets are checked from the widest down: 1080 px or more gives 4, 720 to 1079 gives 3,
        // below 720 gives 1; the value 2 is never returned.
        if (dm.widthPixels >= 1080) {
            resultType = 4;
        } else if (dm.widthPixels >= 720) {
            resultType = 3;
        } else {
            resultType = 1;
        }
        return resultType;
    }

    private static String getFormattedOSVersionCode() {
        return formatEmptyChar(String.valueOf(Build.VERSION.SDK_INT));
    }

    private static String getFormattedOSVersion() {
        return formatEmptyChar(Build.VERSION.RELEASE);
    }

    private static String getFormattedModel() {
        return formatEmptyChar(Build.MODEL);
    }

    private static String getFormattedBrand() {
        return formatEmptyChar(Build.BRAND);
    }

    private static String getFormattedPhoneHeight(Context context) {
        return formatEmptyChar(String.valueOf(AppUtil.getPhoneScreenHeight(context)));
    }

    private static String getFormattedPhoneWidth(Context context) {
        return formatEmptyChar(String.valueOf(AppUtil.getPhoneScreenWidth(context)));
    }

    private static String getFormattedDeviceId(Context context) {
        return formatEmptyChar(DeviceId.getDeviceId(context));
    }

    private static String getFormattedLang() {
        return formatEmptyChar(Locale.getDefault().getLanguage());
    }

    private static String getFormattedCountry() {
        return formatEmptyChar(Locale.getDefault().getCountry());
    }

    private static String getFormattedPkgName(Context context) {
        return formatEmptyChar(context.getPackageName());
    }

    private static String formatEmptyChar(String str) {
        // Replaces every space with an underscore, e.g. a model name with spaces becomes one
        // token; the argument must not be null, since replace is called on it.
        return str.replace(" ", "_");
    }

}
