/*
 * Serves native ads for one unit, either from a shared cache pool or by loading an ad
 * configuration and building a linked chain of controllers from it. requestAd checks the paid
 * blocker first, then the cache, and otherwise loads the config, falling back to the unit's
 * default chain when loading fails. load picks serial or parallel mode and filters disabled
 * platforms out of the list before AdFactory builds the chain. Serial mode starts only the head
 * controller. Parallel mode starts every controller, shares one result listener across them, and
 * posts a timeout that marks the whole chain.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.cache.NativeCachePoolManager;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 原生广告管理，用于获取配置，匹配广告平台，获取广告实例
 * 原生广告请求链路，关于原生广告的创建、请求、回调、分发、父广告控制器管理都将在这个类中完成查询
 * 把获取到的配置信息转发给AdFactory来创建广告，不过广告的实际请求这里不处理，会有对应的广告控制器配置
 */

public class AmberNativeManager {

    /**
     * Passed to config loading, to AdFactory for each controller, and to the cache-usage event.
     */
    private final String appId;

    /**
     * Selects the remote config and the default chain, and tags a cached ad with the unit that
     * used it.
     */
    private final String unitId;
    @NonNull
    private Context context;

    @Nullable
    private AmberViewBinder viewBinder;

    @NonNull
    private AmberNativeEventListener listener;

    /**
     * Platform ids filtered out of adChain on each chain build; null leaves the chain unfiltered.
     */
    @Nullable
    private int[] disablePlatform;

    /**
     * Replaced by the config list on every load, then by its filtered copy when disablePlatform is
     * set.
     */
    @Nullable
    private List<AdData> adChain;

    /**
     * Head of the controller chain, reset on every build; it stays null when the list is null or
     * empty, or when no entry yields a controller.
     */
    @Nullable
    private AmberController amberController;

    /**
     * 获取广告配置
     */
    private AdConfigManager configManager;

    /**
     * 为true时不从缓存池取广告
     */
    private boolean isCache = false;

    /**
     * Only stores state and fetches the config manager singleton; nothing loads until requestAd.
     */
    public AmberNativeManager(@NonNull Context context, @NonNull String appId, @NonNull String unitId, @Nullable AmberViewBinder viewBinder, @NonNull AmberNativeEventListener listener) {
        this.context = context;
        this.viewBinder = viewBinder;
        this.listener = listener;
        this.configManager = AdConfigManager.getInstance(context);
        this.appId = appId;
        this.unitId = unitId;
    }

    /**
     * 为true时不从缓存池取广告
     */
    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * 初始化广告控制器，组装广告控制链
     *
     * @param loadType 广告链请求方式(1 串行, 2 并行)
     */
    private void createRequestAdChain(int loadType) {
        // 初始化广告数据
        removeDisablePlatform();
        // Each request builds its chain anew; the previous request's chain is dropped.
        amberController = null;
        AmberAdLog.i("原生广告请求链的最终配置：" + (adChain == null ? "NULL" : adChain.toString()));
        if (adChain != null && adChain.size() > 0) {
            // Holds whatever nextAdController returned, and the next created controller is
            // attached to that.
            AmberController nextDependencyController = null;
            for (int i = 0; i < adChain.size(); i++) {
                AdData data = adChain.get(i);
                if (data != null) {
                    // i is the position in the filtered list, so skipped entries leave gaps: for a
                    // list [A, null, B], B is created with index 2.
                    AmberController controller = AdFactory.createNativeAd(i, data, this.context, appId, viewBinder, listener, loadType);
                    if (controller != null) {
                        // The first non-null controller becomes the head, and each later one is
                        // linked behind it.
                        if (amberController == null) {
                            amberController = controller;
                            nextDependencyController = amberController;
                        } else {
                            if (nextDependencyController != null) {
                                nextDependencyController = nextDependencyController.nextAdController(controller);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除禁用的广告平台
     */
    private void removeDisablePlatform() {
        if (disablePlatform != null && adChain != null) {
            // Filters a copy so the list being iterated is not changed mid-loop; for platforms [1,
            // 3, 1] with [1] disabled, the chain becomes [3].
            List<AdData> data = new ArrayList<>(adChain);
            for (AdData adData : adChain) {
                int usePlatform = adData.getPlatform();
                for (int platform : disablePlatform) {
                    if (usePlatform == platform) {
                        data.remove(adData);
                        AmberAdLog.w("原生广告移除" + platform + "平台");
                    }
                }
            }
            adChain = data;
        }
    }

    /**
     * 在请求广告之前设置黑名单平台
     */
    public void setDisablePlatform(@NonNull int[] disablePlatform) {
        // Has no effect on a chain already built; it applies from the next load.
        this.disablePlatform = disablePlatform;
    }

    /**
     * 请求广告，走缓存池策略，没有缓存，再去取一次服务端配置
     * 拿到广告配置，解析组装出 请求链 的实例，有序请求，调度请求之间的数据
     */
    public void requestAd() {
        // A paid blocker ends the request at once with a failure, before any cache or config
        // lookup.
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            listener.onNativeAdFailed("blocker ad");
        } else {
            // The cache pool is used only when isCache is false and the pool reports a cached ad
            // for this context.
            if (!isCache && NativeCachePoolManager.getInstance().hasCache(context)) {
                final AmberNativeAd amberNativeAd = NativeCachePoolManager.getInstance().getCacheAd(context, listener);
                // Records which unit consumed the cached ad, so analytics can attribute it.
                amberNativeAd.getAnalyticsAdapter().setUsingCacheUnitId(unitId);
                // Delivery is posted to the ticker handler, so the listener runs later rather than
                // inside requestAd.
                TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AmberAdLog.v("使用原生缓存广告 placementID：" + unitId);
                        amberNativeAd.setViewBinder(viewBinder);
                        listener.onNativeAdLoaded(amberNativeAd);
                        HashMap<String, String> eventMap = AdAnalyticsUtils.getDefaultHashMap(context);
                        // Falls back to an empty map so the cache event is still sent with the
                        // unit and app ids.
                        if (eventMap == null) {
                            eventMap = new HashMap<>();
                        }
                        eventMap.put("ad_unit_id", unitId);
                        eventMap.put("ad_amber_app_id", appId);
                        StatisticalManager.getInstance().sendAllEvent(context, "n_using_cache", eventMap);
                    }
                });
            } else {
                // Config loads asynchronously, and both success and failure end in load.
                configManager.loadAdConfig(appId, unitId, new AdConfigManager.AdConfigLoadListener() {
                    @Override
                    public void onSuccess(@Nullable ControllerData controllerData) {
                        AmberAdLog.v("原生广告获取配置成功");
                        AmberAdLog.i("===========================");
                        load(controllerData);
                    }

                    @Override
                    public void onFailed(String message) {
                        AmberAdLog.w("原生广告获取配置失败，使用默认配置");
                        AmberAdLog.i("===========================");
                        // The default chain may itself be null, and load then reports
                        // controller_data_is_null.
                        ControllerData controllerData = configManager.getDefaultAdChain(unitId);
                        load(controllerData);

                    }
                });
            }
        }
    }

    /**
     * A load method of 2 selects parallel loading; any other value, including 0, falls through to
     * serial.
     */
    private void load(ControllerData controllerData) {
        if (controllerData != null) {
            final List<AdData> adDataList = controllerData.getAdList();
            if (controllerData.getLoadMethod() == 2) {
                AmberAdLog.i("原生广告默认配置信息:并行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                // loadMaxTime becomes the postDelayed delay, in milliseconds, for the chain-wide
                // timeout.
                loadParallel(adDataList, controllerData.getLoadMaxTime());
            } else {
                AmberAdLog.i("原生广告默认配置信息:串行-" + (adDataList == null ? "NULL" : adDataList.toString()));

                AmberAdLog.i("===========================");
                loadSerial(adDataList);
            }
        } else {
            listener.onNativeAdFailed("controller_data_is_null");
        }
    }

    /**
     * 串行广告请求
     */
    private void loadSerial(List<AdData> adDataList) {
        // 顺序请求广告
        this.adChain = adDataList;
        // Load type 1 is passed to AdFactory for every controller in the chain.
        createRequestAdChain(1);
        if (amberController != null) {
            // Only the head is started here; moving on to later controllers happens inside the
            // chain.
            amberController.loadNativeAd();
        } else {
            listener.onNativeAdFailed("广告请求链为空");
            AmberAdLog.w("广告请求链为空");
        }
    }

    /**
     * 并行广告请求
     */
    private void loadParallel(List<AdData> adDataList, long loadMaxTime) {
        this.adChain = adDataList;
        createRequestAdChain(2);
        
        if (amberController != null) {
            // 所有控制器共用的结果监听，有结果后通知整条链
            ParallelLoadListener parallelLoadListener = new ParallelLoadListener() {
                @Override
                public void onResulted() {
                    // Reads the field when called, so it walks whatever chain is current at that
                    // moment.
                    AmberController controller = amberController;
                    controller.setResulted();
                    while (controller.isNextAdController()) {
                        controller = controller.getNextAdController();
                        controller.setResulted();
                    }
                }
            };
            amberController.setParallelLoadListener(parallelLoadListener);
            
            // 广告顺序加载,启动广告加载
            amberController.loadNativeAd();
            // Starts each remaining controller in chain order without waiting for earlier ones,
            // after giving it the shared listener.
            AmberController controller = amberController;
            while (controller.isNextAdController()) {
                controller = controller.getNextAdController();
                controller.setParallelLoadListener(parallelLoadListener);
                // 广告顺序加载,启动广告加载
                controller.loadNativeAd();
            }
            
            // The timeout is not removed when a result arrives, so every controller also gets
            // setTimeOut once loadMaxTime passes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AmberController controller = amberController;
                    controller.setTimeOut();
                    while (controller.isNextAdController()) {
                        controller = controller.getNextAdController();
                        controller.setTimeOut();
                    }
                }
            }, loadMaxTime);
        } else {
            listener.onNativeAdFailed("广告请求链为空");
        }
    }

    /**
     * 并行加载，结果监听
     */
    public interface ParallelLoadListener {

        /**
         * Called by a controller when it gets a result; the listener in loadParallel then marks
         * every controller in the chain.
         */
        void onResulted();

    }
}
