/*
 * Shows a theme store screen: a two-column grid of themes fetched page by page, a header that
 * offers to install or apply a keyboard app, and a footer that reports the load state. onCreate
 * asks for phone-state permission once, builds the views, counts the open and starts the first
 * page load. It then shows the consent dialog if it has not been shown yet and requests a
 * full-screen interstitial ad, whose callbacks hide the loading overlay. Paging state is shared by
 * loadThemeData, checkInstalledApp and the scroll listener: start index, page-size correction, the
 * no-more flag and the in-flight flag. onResume rechecks whether the keyboard activity resolves
 * and rebinds the header button to match.
 */
package com.renrafen.keyboardlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arch.talent.permissions.PermissionsDog;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.adapter.SkinStoreRvAdapter;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.net.StoreDataRequest;
import com.renrafen.keyboardlib.parser.IParseThemeDataCallback;
import com.renrafen.keyboardlib.parser.JsonParser;
import com.renrafen.keyboardlib.preference.AdPreference;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.AdTipsUtils;
import com.renrafen.keyboardlib.util.BlurBitmapUtil;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.net.IHttpStrListener;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Fallback package passed to the downloader when the remote config value
     * "keyboard_main_app_pkg" is empty.
     */
    private final static String APP_ID = "com.kiwikeyboard.emoji.theme.sticker";
    private final static String DOWNLOAD_MAIN_APP_CAMPAIGN = "main_page";
    private final static String KEY_BOARD_MAIN_ACTIVITY_CLS = "com.melon.android.keyboard.ui.KeyboardMainActivity";
    private final static String SHOW_KEYBOARD = "show_keyboard";
    private final static String THEME_ID = "theme_id";
    /**
     * One action serves two purposes: resolving it tells whether the keyboard app is installed,
     * and starting it opens that app.
     */
    private final static String KEYBOARD_ACTION = "com.melon.android.keyboard.ui.keyboardMain";

    private Activity mContext;
    private RecyclerView mRvStore;
    private ImageView mIvThemeImg;
    private TextView mTvActionBtn;
    private TextView mTvDes;
    private ImageView mIvBlurBackground;
    private SkinStoreRvAdapter mSkinStoreRvAdapter;
    private GridLayoutManager mRvGridLayoutManager;
    /**
     * Column count for the grid, also used as the modulus in checkInstalledApp's page-size
     * correction.
     */
    private final int RV_SPAN_COUNT = 2;

    private final int THEME_DATA_NUM_OF_ONE_PAGE = 20;//一页加载皮肤的数量，默认发20条请求
    private int mThemeDataStartIndex = 0;//请求皮肤数据的起始位置
    private int mLoadOnePageOffset = 0;//用该值去修正每页的加载数量
    private boolean mNoMoreSkin = false;//皮肤库里是否还有皮肤,没有时不再发起上拉请求

    private View mLoadingLayout;

    private TextView mTvLoadState;
    private ProgressBar mPbFooter;

    private ImageView mGdprRecheckBtn;
    /**
     * Guards against overlapping page requests: it is set before a request is sent and cleared on
     * parse success, parse error or network failure.
     */
    private boolean requesting = false;
    /**
     * Created at field initialisation on the thread that builds the activity, and used to run
     * footer updates and the delayed overlay hide.
     */
    private Handler mHandler = new Handler();

    private RelativeLayout mAdTipsLayout;
    private TextView mAdTipsAction;
    private TextView mAdTipsLayoutCloseBtn;

    /**
     * Starts as whether KEYBOARD_ACTION resolves at creation and is refreshed on every onResume,
     * so returning after an install switches the header button to apply.
     */
    private boolean hasInstallMainApp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The flag is saved right after the request is launched, whatever the user answers, so the
        // prompt runs at most once per stored preference.
        if (!Preference.hasRequestedPermissions(mContext)) {
            PermissionsDog.getDefault().newChain(this)
                    .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                    .maxRetryCount(0)
                    .maxRationCount(1)
                    .showRationAutomic(false)
                    .noticeOnDeniedPermanently(true)
                    .build()
                    .request();
            Preference.setRequestedPermissions(mContext);
        }
        initStatusBar();
        setContentView(R.layout.activity_main);

        // Must come before loadThemeData, because it creates the adapter and the footer views that
        // rvFooterText writes to.
        initView();
        AppUseInfoData();
        loadThemeData();
        if (!StatisticalLibPreference.hasShowedPrivacyDialog(mContext)) {
            PrivacyManager.getInstance().showGDPRDialog(this, new PrivacyManager.IPrivacyDialogListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismissed(int tipDialogType) {
                    // A "no" dismissal leads to the full privacy dialog first, and the
                    // full-screen ad loads only after that one closes. Every other path loads the
                    // ad directly.
                    if (tipDialogType == PrivacyManager.TIP_DIALOG_TYPE_NO) {
                        PrivacyManager.getInstance().showPrivacyDialogNow(MainActivity.this, new PrivacyManager.IPrivacyDialogListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismissed(int tipDialogType) {
                                loadFullScreenAd();
                            }
                        });
                    } else {
                        loadFullScreenAd();
                    }
                }
            });
        } else {
            loadFullScreenAd();
        }
        // The open event reports whether the keyboard app is installed now; onResume rechecks it later.
        hasInstallMainApp = new Intent(KEYBOARD_ACTION).resolveActivity(getPackageManager()) != null;
        // Reads hasInstallMainApp, so it has to follow the resolve check above.
        event();
    }

    private void initView() {
        mLoadingLayout = findViewById(R.id.ll_open_loading_layout);

        initStoreRv();

        initBg();
    }

    /**
     * The placement id depends on the stored referrer: any referrer containing "organic" uses the
     * organic placement, and every other value uses the default one. The loading overlay is hidden
     * on error, on close, or 200 ms after the ad is shown; if onAdLoaded delivers a null ad, the
     * overlay stays visible.
     */
    private void loadFullScreenAd() {
        String placementId;
        if (Preference.getReferrer(mContext).contains("organic")) {
            placementId = getString(R.string.amber_ad_placement_id_open_organic);
        } else {
            placementId = getString(R.string.amber_ad_placement_id_open);
        }
        AmberInterstitialManager ad = new AmberInterstitialManager(mContext,
                getString(R.string.amber_ad_app_id),
                placementId,
                new AmberInterstitialAdListener() {
                    @Override
                    public void onError(String error) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(AmberInterstitialAd ad) {
                        if (ad != null) {
                            ad.showAd();
                            // The hide runs on the main-thread handler a short while after showAd,
                            // not at once.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingLayout.setVisibility(View.GONE);
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onAdClicked(AmberInterstitialAd ad) {

                    }

                    @Override
                    public void onLoggingImpression(AmberInterstitialAd ad) {

                    }

                    @Override
                    public void onAdRequest(AmberInterstitialAd ad) {

                    }

                    @Override
                    public void onAdClose(AmberInterstitialAd ad) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                });
        ad.requestAd();

    }

    /**
     * 请求皮肤数据
     */
    private void loadThemeData() {
        // A second call while a page is in flight returns at once, so scroll-triggered loads
        // during a request are dropped rather than queued.
        if (requesting) return;
        rvFooterText(getString(R.string.loading), true);
        requesting = true;
        // Page size is the base 20 plus the correction from the last page. Example: the previous
        // page dropped 3 installed themes, so the offset is 1 and this request asks for 21.
        final int numOfOnePage = mLoadOnePageOffset + THEME_DATA_NUM_OF_ONE_PAGE;
        StoreDataRequest.requestThemeData(mContext, mThemeDataStartIndex, numOfOnePage, new IHttpStrListener() {
            @Override
            public void onSuccess(Context context, int requestCode, int status, String body) {
                JsonParser.parseThemeData(body, new IParseThemeDataCallback() {
                    @Override
                    public void onError() {
                        rvFooterText(getString(R.string.load_failed), false);
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(List<ThemeStoreItem> dataList) {
                        // An empty page sets mNoMoreSkin, which stops the scroll listener from
                        // asking for more; the start index still advances below.
                        if (dataList.size() == 0) {
                            mNoMoreSkin = true;
                            rvFooterText(getString(R.string.no_more), false);
                        }
                        // Must run before addDataList so installed themes never reach the adapter;
                        // it also sets the offset the next request uses.
                        checkInstalledApp(dataList);
                        mSkinStoreRvAdapter.addDataList(dataList);
                        // Advances by the number requested, not the number kept. Example: start 0,
                        // request 20, 5 removed, next start is 20.
                        mThemeDataStartIndex = mThemeDataStartIndex + numOfOnePage;
                        requesting = false;
                    }
                });
            }

            @Override
            public void onFail(Context context, int requestCode, int status, String msg) {
                // The footer update is posted to the handler, while the success path above updates
                // views directly from the parser callback.
                mHandler.post(new Runnable() {
                    public void run() {
                        rvFooterText(getString(R.string.load_failed), false);
                    }
                });
                // Cleared at once, before the posted footer update runs, so a later scroll can
                // retry.
                requesting = false;
            }

            @Override
            public void onFinal(Context context, int requestCode) {

            }
        });
    }

    /**
     * Sets the footer message; the progress bar is shown only while a load is running.
     */
    private void rvFooterText(String loadSate, boolean isPbVisible) {
        mTvLoadState.setText(loadSate);
        if (!isPbVisible) {
            mPbFooter.setVisibility(View.GONE);
        } else {
            mPbFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes themes whose realPkgName is installed, in place. The index advances only when an
     * item is kept, because a removal shifts the next item into slot i. The offset is replaced,
     * not added to, on every page. Example: 5 removed gives 5 % 2 = 1, and an empty list gives 0.
     */
    private void checkInstalledApp(List<ThemeStoreItem> dataList) {
        int removeItems = 0;
        for (int i = 0; i < dataList.size(); ) {
            ThemeStoreItem themeStoreItem = dataList.get(i);
            if (ToolUtils.checkAppInstalled(mContext, themeStoreItem.realPkgName)) {
                dataList.remove(themeStoreItem);
                removeItems++;
            } else {
                i++;
            }
        }
        // An odd count of removals leaves an odd number of cards, so the next page asks for one
        // extra to even the grid out again.
        mLoadOnePageOffset = removeItems % RV_SPAN_COUNT;
    }

    private void AppUseInfoData() {
        // Adds one to the stored open count on each onCreate.
        AppUseInfo.getInstance(mContext).addOpenCount(mContext);
    }

    private void event() {
        HashMap<String, String> eventMap = new HashMap<>();
        // Reports "apply" when the keyboard app resolves and "install" otherwise, under the event
        // name "main_page_oncreate".
        eventMap.put("show", hasInstallMainApp ? "apply" : "install");
        StatisticalManager.getInstance().sendAllEvent(mContext, "main_page_oncreate", eventMap);
    }

    private void initStatusBar() {
        ToolUtils.setTransparentBar(mContext, null);
    }

    /**
     * 设置背景高斯模糊图片
     */
    private void initBg() {
        mIvBlurBackground = (ImageView) findViewById(R.id.blur_background);
        // Blurs with radius 25 only on API levels above JELLY_BEAN_MR1. Older levels, or a failed
        // decode, show the plain preview image instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Bitmap background = BitmapFactory.decodeResource(this.getResources(), R.drawable.theme_preview_img);
            if (background != null) {
                mIvBlurBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(mContext, background, 25));
            } else {
                mIvBlurBackground.setImageResource(R.drawable.theme_preview_img);
            }
        } else {
            mIvBlurBackground.setImageResource(R.drawable.theme_preview_img);
        }
    }

    /**
     * 初始化Rv的头
     */
    private void initRvHeader() {
        // All header views come from the adapter's headerView, so the adapter must exist first;
        // mTvActionBtn and mTvDes are later rebound by checkActionBtnState.
        mIvThemeImg = (ImageView) mSkinStoreRvAdapter.headerView.findViewById(R.id.iv_theme_img);
        mTvActionBtn = (TextView) mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_action);
        mTvDes = (TextView) mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_download_main_app_desc);

        mIvThemeImg.setImageResource(R.drawable.theme_preview_img);

        mAdTipsAction = (TextView) mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_ad_tips_header_install);
        mAdTipsLayout = (RelativeLayout) mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_ad_tips_manymords_layout);
        mAdTipsLayoutCloseBtn = (TextView) mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_ad_tips_close);
        mAdTipsLayoutCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only changes the view's visibility and saves nothing, so the tips return
                // the next time the activity is created.
                mAdTipsLayout.setVisibility(View.GONE);
            }
        });

        // The tips layout stays hidden when AdPreference.isShow reports false.
        if (!AdPreference.isShow(this)) {
            mAdTipsLayout.setVisibility(View.GONE);
        }
        setStepTextAnimation(mTvActionBtn);

        View adTips = mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_ad_tips);
        float alpha = 0.2f;
        // In highlight mode both the dim tips label and the tips layout are hidden and the label's
        // alpha is set to 0.9; otherwise the label stays visible at alpha 0.2.
        if (AdTipsUtils.showHilightAdTips(mContext)) {
            alpha = 0.9f;
            adTips.setVisibility(View.GONE);
            mAdTipsLayout.setVisibility(View.GONE);
        }
        adTips.setAlpha(alpha);

        mGdprRecheckBtn = (ImageView) mSkinStoreRvAdapter.headerView.findViewById(R.id.gdpr_recheck_btn);
        // The consent recheck button is visible only to EEA users. Tapping it reopens the consent
        // dialog, and its callbacks do nothing afterwards.
        if (PrivacyManager.getInstance().isEEAUser(mContext)) {
            mGdprRecheckBtn.setVisibility(View.VISIBLE);
        } else {
            mGdprRecheckBtn.setVisibility(View.GONE);
        }
        mGdprRecheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyManager.getInstance().showGDPRDialogNow(MainActivity.this, new PrivacyManager.IPrivacyDialogListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismissed(int tipDialogType) {

                    }
                });
            }
        });

        if (PrivacyManager.getInstance().isEEAUser(mContext)) {
            mGdprRecheckBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化Recyclerview
     */
    private void initStoreRv() {
        mRvStore = (RecyclerView) findViewById(R.id.rv_store);

        // The page-size correction in checkInstalledApp keeps rows full for RV_SPAN_COUNT columns.
        mRvGridLayoutManager = new GridLayoutManager(mContext, RV_SPAN_COUNT);
        mRvStore.setLayoutManager(mRvGridLayoutManager);

        mSkinStoreRvAdapter = new SkinStoreRvAdapter(mContext);
        // The header and footer span all columns (2), while each theme card takes a single cell.
        mRvGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mSkinStoreRvAdapter.isHeader(position)
                        || mSkinStoreRvAdapter.isFooter(position)) ? mRvGridLayoutManager.getSpanCount() : 1;
            }
        });
        mRvStore.setAdapter(mSkinStoreRvAdapter);
        mRvStore.addItemDecoration(mSkinStoreRvAdapter.getDecoration());
        // onScrolled records the last fully visible position. When scrolling comes to rest on the
        // footer, the next page is requested. Both steps are skipped once mNoMoreSkin is set.
        mRvStore.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mLastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!mNoMoreSkin) {
                    //当皮肤库有皮肤的时候
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mSkinStoreRvAdapter.isFooter(mLastVisiblePosition)) {
                        loadThemeData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!mNoMoreSkin) {
                    //当皮肤库有皮肤的时候
                    mLastVisiblePosition = mRvGridLayoutManager.findLastCompletelyVisibleItemPosition();
                }
            }
        });

        // Runs after the adapter is created, because both helpers read its header and footer
        // views.
        initRvHeader();

        initRvFooter();
    }

    private void initRvFooter() {
        mTvLoadState = (TextView) mSkinStoreRvAdapter.footerView.findViewById(R.id.tv_load_state);
        mPbFooter = (ProgressBar) mSkinStoreRvAdapter.footerView.findViewById(R.id.pb_footer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure while resolving is logged and keeps the previous hasInstallMainApp value.
        try {
            Intent i = new Intent(KEYBOARD_ACTION);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hasInstallMainApp = (i.resolveActivity(mContext.getPackageManager()) != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebinds the button on each resume, replacing its previous click listener.
        checkActionBtnState();
        MobclickAgent.onResume(mContext);
        // This call can only make the recheck button visible; it never hides it here.
        if (PrivacyManager.getInstance().isEEAUser(this)) {
            mGdprRecheckBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查按钮状态
     */
    private void checkActionBtnState() {
        //检查键盘App是否已经安装
        if (hasInstallMainApp) {
            //跳转至键盘App皮肤应用界面
            mTvActionBtn.setText(mContext.getResources().getString(R.string.apply).toUpperCase());
            mTvDes.setVisibility(View.GONE);
            mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startKeyboardActivity();
                    StatisticalManager.getInstance().sendAllEvent(mContext, "apply_click");
                }
            });
        } else {
            //Download the keyboard App
            mTvActionBtn.setText(mContext.getResources().getString(R.string.install_now));
            mTvDes.setVisibility(View.VISIBLE);
            mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pkg = FirebaseRemoteConfig.getInstance().getString("keyboard_main_app_pkg");
                    if (TextUtils.isEmpty(pkg)) {
                        pkg = APP_ID;
                    }
                    DownloadAppManager.getInstance().downloadApp(mContext, pkg, DOWNLOAD_MAIN_APP_CAMPAIGN);
                    StatisticalManager.getInstance().sendAllEvent(mContext, "install_click");
                }
            });

            // The header install tip is hidden unless highlight ad tips are enabled.
            if (!AdTipsUtils.showHilightAdTips(this)) {
                mAdTipsAction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session follows the activity's
        // visibility.
        MobclickAgent.onPause(mContext);
    }

    /**
     * 给指定view设置动画
     */
    private void setStepTextAnimation(View view) {
        // The set shares one interpolator. Alpha runs from 0.1 to 1 over 800 ms, and scale grows
        // from 0 to full size around the centre over 300 ms. It plays once, when the header is set
        // up.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        alphaAnimation.setDuration(800);
        scaleAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * 启动键盘App
     */
    private void startKeyboardActivity() {
        try {
            Intent i = new Intent(KEYBOARD_ACTION);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The keyboard app receives the theme id from resources and a flag asking it to show
            // the keyboard.
            i.putExtra(THEME_ID, getResources().getString(R.string.theme_id));
            i.putExtra(SHOW_KEYBOARD, true);
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
        // Runs even if the launch throws ActivityNotFoundException, so the store closes either
        // way.
        finish();
    }
}
