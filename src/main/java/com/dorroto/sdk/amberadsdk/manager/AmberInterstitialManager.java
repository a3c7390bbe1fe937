/*
 * Loads one interstitial ad placement and reports the outcome to the caller's listener. requestAd
 * reports an error when AmberAdBlocker.hasPayForBlockerAd is true. Otherwise it hands out a pooled
 * ad when isCache is false and the pool has one. Failing both, it fetches the placement's config
 * and falls back to the default chain if that fetch fails. load then picks parallel or serial
 * loading; both build a linked chain of controllers from adChain, minus disabled platforms, and
 * keep its head in amberInterstitialControl. Serial loading starts only the head, while parallel
 * loading starts every controller, shares one result listener among them and arms a timeout for
 * all.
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
import com.dorroto.sdk.amberadsdk.cache.InterstitialCachePoolManager;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 用于单个 amber interstitial,的初始化
 */


public class AmberInterstitialManager {

    /**
     * Amber app id, passed to the config loader, to every controller the factory builds, and into
     * the cache analytics event.
     */
    @NonNull
    private final String appId;

    @NonNull
    private final String unitId; // 广告位的id

    /**
     * Used for the blocker check, the cache pool, controller creation and analytics.
     */
    @NonNull
    private Context context;

    /**
     * Receives onAdLoaded and onError and may be null, so every direct call here is guarded; it is
     * also handed to the cache pool and to each controller.
     */
    @Nullable
    private AmberInterstitialAdListener listener;

    /**
     * Resolved once in the constructor; supplies the remote config and the default chain used when
     * fetching fails.
     */
    @NonNull
    private AdConfigManager configManager;

    // request chain property
    @Nullable // 最终的请求链
    private List<AdData> adChain;
    /**
     * Platform numbers compared with AdData.getPlatform(); entries whose platform matches any
     * number here are dropped before the chain is built.
     */
    @Nullable
    private int[] disablePlatform;   // 不允许请求的广告平台
    /**
     * When false (the default), requestAd serves a pooled ad if one exists; when true the pool is
     * skipped and a fresh load runs.
     */
    private boolean isCache = false; // 默认false

    /**
     * Head of the linked controller chain, rebuilt on each load; stays null when no entry yields a
     * controller, which both load paths report through onError.
     */
    @Nullable
    private AmberInterstitialControl amberInterstitialControl;

    /**
     * Stores the arguments and resolves the config manager; nothing loads until requestAd is
     * called.
     */
    public AmberInterstitialManager(@NonNull Context context, @NonNull String appId,
                                    @NonNull String unitId, @Nullable AmberInterstitialAdListener listener) {
        this.context = context;
        this.listener = listener;
        configManager = AdConfigManager.getInstance(context);
        this.appId = appId;
        this.unitId = unitId;
    }

    /**
     * 配置广告是否跳过缓存,默认false(有缓存时使用缓存广告)
     *
     * @param cache true: 不使用广告的缓存内容,false:有缓存时使用广告的缓存内容(默认)
     */
    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * 根据广告配置生成相应的广告请求链
     */
    private void createRequestAdChain(int loadMethod) {
        // Filtering runs first so disabled platforms never get a controller; it also replaces
        // adChain with the filtered copy.
        removeDisablePlatform();
        // Each request builds its chain anew; the previous request's chain is dropped.
        amberInterstitialControl = null;
        AmberAdLog.i("插屏广告请求链的最终配置：" + (adChain == null ? "NULL" : adChain.toString()));
        // A null or empty chain leaves the head null.
        if (adChain != null && adChain.size() > 0) {
            AmberInterstitialControl controller = null;
            for (int i = 0; i < adChain.size(); i++) {
                AdData data = adChain.get(i);
                if (data != null) {
                    // The index is the entry's position in the filtered list, counting null
                    // entries, so positions do not shift when some entries produce no controller.
                    AmberInterstitialControl interstitial = AdFactory.createInterstitialAd(i, data, context, appId,
                            listener, loadMethod);
                    if (interstitial != null) {
                        // The first non-null controller becomes the head; each later one is linked
                        // through nextAdController, and the returned controller is where the next
                        // entry attaches. Example: factory results A, null, B give head A with B
                        // linked after it.
                        if (amberInterstitialControl == null) {
                            amberInterstitialControl = interstitial;
                            controller = interstitial;
                        } else {
                            if (controller != null) {
                                controller = controller.nextAdController(interstitial);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 从请求链中移除被禁用平台的广告
     */
    private void removeDisablePlatform() {
        if (disablePlatform != null && adChain != null && adChain.size() > 0) {
            // Removals go to a copy because removing from adChain during the for-each over it
            // would throw ConcurrentModificationException. Example: platforms [1, 2, 3] with
            // disablePlatform [2] leave [1, 3].
            List<AdData> removeAdDatas = new ArrayList<>(adChain);
            for (AdData ad : adChain) {
                int usePlatform = ad.getPlatform();
                for (int removePlatform : disablePlatform) {
                    if (usePlatform == removePlatform) {
                        removeAdDatas.remove(ad);
                        AmberAdLog.w("插屏广告移除" + removePlatform + "平台");
                    }
                }
            }
            adChain = removeAdDatas;
        }
    }

    /**
     * 配置SDK不执行的平台广告
     *
     * @param disablePlatform 平台编号
     */
    public void setDisablePlatform(@Nullable int[] disablePlatform) {
        this.disablePlatform = disablePlatform;
    }

    /**
     * 请求广告
     */
    public void requestAd() {
        // The blocker check comes first, so a blocked user gets onError("blocker ad") even when a
        // pooled ad exists.
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            if (listener != null) {
                listener.onError("blocker ad");
            }
        } else if (!isCache && InterstitialCachePoolManager.getInstance().hasCache(context)) {
            final AmberInterstitialAd interstitialAd = InterstitialCachePoolManager.getInstance().getCacheAd(context, listener);
            // Tags the pooled ad with this unit id so its analytics record which placement used
            // the cache.
            interstitialAd.getAnalyticsAdapter().setUsingCacheUnitId(unitId);
            // Posting defers onAdLoaded and the i_using_cache event, so the listener is called
            // after requestAd returns rather than inside it.
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AmberAdLog.v("使用插屏缓存广告 placementID：" + unitId);
                    if (listener != null) {
                        listener.onAdLoaded(interstitialAd);
                    }
                    HashMap<String, String> hashMap = AdAnalyticsUtils.getDefaultHashMap(context);
                    // A null default map is replaced so the unit and app ids are still sent.
                    if (hashMap == null) {
                        hashMap = new HashMap<>();
                    }
                    hashMap.put("ad_unit_id", unitId);
                    hashMap.put("ad_amber_app_id", appId);
                    StatisticalManager.getInstance().sendAllEvent(context, "i_using_cache", hashMap);
                }
            });

        } else {
            configManager.loadAdConfig(appId, unitId, new AdConfigManager.AdConfigLoadListener() {
                @Override
                public void onSuccess(@Nullable ControllerData controllerData) {
                    AmberAdLog.v("插屏广告获取配置成功");
                    AmberAdLog.i("===========================");
                    load(controllerData);
                }

                @Override
                public void onFailed(String error) {
                    AmberAdLog.w("插屏广告获取配置失败，使用默认配置");
                    AmberAdLog.i("===========================");
                    // The default chain goes through the same load path; if it is null too, load
                    // reports controller_data_is_null.
                    load(configManager.getDefaultAdChain(unitId));
                }
            });
        }
    }

    /**
     * Chooses the strategy from the config: loadMethod 2 runs all entries in parallel with
     * loadMaxTime as the deadline, and any other value loads serially. A null config ends the
     * request with onError.
     */
    private void load(ControllerData controllerData) {
        if (controllerData != null) {

            final List<AdData> adDataList = controllerData.getAdList();
            // 2: 并行加载, 其他: 串行加载
            if (controllerData.getLoadMethod() == 2) {
                AmberAdLog.i("插屏广告配置信息:并行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                loadParallel(adDataList, controllerData.getLoadMaxTime());
            } else {
                AmberAdLog.i("插屏广告配置信息:串行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                loadSerial(adDataList);
            }
        } else {
            if (listener != null) {
                listener.onError("controller_data_is_null");
            }
        }
    }

    /**
     * Builds the chain with load method 1 and starts only the head controller. A null head, for
     * example when every entry's platform is disabled, ends in onError.
     */
    private void loadSerial(List<AdData> adDataList) {
        adChain = adDataList;
        createRequestAdChain(1);

        if (amberInterstitialControl != null) {
            amberInterstitialControl.loadInterstitialAd();
        } else {
            if (listener != null) {
                listener.onError("广告请求链为空");
            }
        }
    }

    /**
     * Builds the chain with load method 2, then starts every controller at once instead of only
     * the head.
     */
    private void loadParallel(List<AdData> adDataList, long loadMaxTime) {
        adChain = adDataList;
        createRequestAdChain(2);

        if (amberInterstitialControl != null) {

            // One listener is shared by all controllers; onResulted walks the chain from the head
            // and calls setResulted on every controller, including the one that reported.
            ParallelLoadListener parallelLoadListener = new ParallelLoadListener() {
                @Override
                public void onResulted() {
                    amberInterstitialControl.setResulted();
                    AmberInterstitialControl interstitialAdController = amberInterstitialControl;
                    while (interstitialAdController.isNextAdController()) {
                        interstitialAdController = interstitialAdController.getNextAdController();
                        interstitialAdController.setResulted();
                    }

                }
            };

            // The listener is set before each controller's load starts, for the head here and for
            // every following controller in the loop.
            amberInterstitialControl.setParallelLoadListener(parallelLoadListener);
            amberInterstitialControl.loadInterstitialAd();
            AmberInterstitialControl child = amberInterstitialControl;

            while (child.isNextAdController()) {
                child = child.getNextAdController();
                child.setParallelLoadListener(parallelLoadListener);
                child.loadInterstitialAd();
            }

            // The deadline runs on the main looper after loadMaxTime milliseconds and calls
            // setTimeOut on every controller. It is posted unconditionally, whether or not a
            // result has already arrived.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    amberInterstitialControl.setTimeOut();
                    AmberInterstitialControl child = amberInterstitialControl;
                    while (child.isNextAdController()) {
                        child = child.getNextAdController();
                        child.setTimeOut();
                    }
                }
            }, loadMaxTime);

        } else {
            if (listener != null) {
                listener.onError("广告请求链为空");
            }
        }
    }

    /**
     * 并行请求出结果时的回调
     */
    public interface ParallelLoadListener {
        /**
         * Implemented by loadParallel to mark the whole chain as resulted once onResulted is
         * called.
         */
        void onResulted();
    }
}
