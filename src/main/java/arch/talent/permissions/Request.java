/*
 * Builds a permission request and hands it to the shared PermissionsDog instance. Callers get a
 * Builder from asBuilder, set the permissions, callbacks, dialog bundles and limits, then call
 * build(). build() checks the input and creates an immutable Request. The Request wraps a Chain
 * made from the whole Builder, so the permission list, flags and counts are read through
 * getChain() and not stored here. request() passes the Request to PermissionsDog.
 * runOnGrantedBeforeRequest handles the case where every permission is already held before asking.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import arch.talent.permissions.impls.DefaultUIFactory;

import java.util.Arrays;
import java.util.UUID;

/**
 * 权限请求包装类
 */
public final class Request {

    private final Context mContext;
    /**
     * Built from the builder, not from single fields, so it carries the permissions, bundles,
     * flags and retry and rationale limits.
     */
    private final Chain mChain;
    private final PermissionCallbacks mCallbacks;
    private final RationaleCallbacks mRationCallbacks;
    private final Runnable mOnGrantedBeforeRunnable;

    /**
     * Private, so a Request can only come from Builder.build(), after its checks and the
     * retry-count clamp have run.
     */
    private Request(Builder builder) {
        this.mContext = builder.mContext;
        this.mChain = new Chain(builder);
        this.mCallbacks = builder.mCallbacks;
        this.mRationCallbacks = builder.mRationCallbacks;
        this.mOnGrantedBeforeRunnable = builder.mOnGrantedBeforeRunnable;
    }

    /**
     * Runs at most one branch: a custom runnable replaces the callback notification entirely.
     * Without a runnable, the callbacks get onPermissionGranted(0, all chain permissions, true)
     * and then onFinishPermissionRequest(1). If neither is set, nothing happens.
     */
    final void runOnGrantedBeforeRequest() {
        if (this.mOnGrantedBeforeRunnable != null) {
            mOnGrantedBeforeRunnable.run();
        } else if (this.mCallbacks != null) {
            this.mCallbacks.onPermissionGranted(0, Arrays.asList(getChain().getPermissions()), true);
            this.mCallbacks.onFinishPermissionRequest(1);
        }
    }

    /**
     * Each call returns a fresh Builder with its own random id, so builders are not shared between
     * requests.
     */
    public static Builder asBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public Chain getChain() {
        return mChain;
    }

    public PermissionCallbacks getCallbacks() {
        return mCallbacks;
    }

    public RationaleCallbacks getRationCallbacks() {
        return mRationCallbacks;
    }

    /**
     * Does no checking of its own; any validation already happened in build().
     */
    public void request() {
        PermissionsDog.getDefault().apply(this);
    }

    /**
     * Mutable setter chain; each setter returns this and a later call overwrites an earlier one.
     * Defaults are: notify on permanent denial, show the rationale automatically, no access below
     * API 23, no accurate compat, zero retries, and one rationale showing.
     */
    public static class Builder {

        private final Context mContext;

        private String[] requestPermissions;

        private Runnable mOnGrantedBeforeRunnable;
        private PermissionCallbacks mCallbacks;
        private RationaleCallbacks mRationCallbacks;

        private Bundle mRationaleBundle;
        private Bundle mGuideBundle;

        /**
         * A random UUID made once in the constructor; it stays the same for the builder's
         * lifetime.
         */
        private final String mId;

        private boolean mNoticeOnDeniedPermanently = true;
        private boolean mShowRationaleAuto = true;
        private boolean mAccessBelowApi23 = false;// access below api 23.
        private boolean mAccurateCompatEnable = false;

        private int mMaxRetryCount = 0, mMaxShowRationCount = 1;

        // skip the context checks in build() if true
        private boolean mIgnoreExceptions = false;

        private Builder(Context context) {
            mContext = context;
            mId = UUID.randomUUID().toString();
        }

        public String getId() {
            return mId;
        }

        public Builder accessBelowApi23(boolean access) {
            this.mAccessBelowApi23 = access;
            return this;
        }

        /**
         * @param permissions 需要申请的权限列表
         */
        public Builder requestPermissions(String... permissions) {
            // Stores the varargs array as given. Calling with no arguments stores an empty array,
            // which build() rejects.
            this.requestPermissions = permissions;
            return this;
        }

        /**
         * @param force 默认true, 权限被永久拒绝时是否提示用户
         */
        public Builder noticeOnDeniedPermanently(boolean force) {
            this.mNoticeOnDeniedPermanently = force;
            return this;
        }

        public Builder callback(PermissionCallbacks callback) {
            this.mCallbacks = callback;
            return this;
        }

        public Builder rationCallbacks(RationaleCallbacks callbacks) {
            this.mRationCallbacks = callbacks;
            return this;
        }

        public Builder rationaleBundle(@NonNull Bundle bundle) {
            this.mRationaleBundle = bundle;
            return this;
        }

        /**
         * Every rationaleBundle overload writes the same field, so the last one called wins. The
         * two- and three-argument forms go through DefaultUIFactory with fewer values.
         */
        public Builder rationaleBundle(String title, String rationale) {
            this.mRationaleBundle = DefaultUIFactory.toDefaultRationBundle(title, rationale);
            return this;
        }

        public Builder rationaleBundle(String title, String positive, String rationale) {
            // Passes a null negative button and theme 0 to the five-argument factory form.
            this.mRationaleBundle = DefaultUIFactory.toDefaultRationBundle(title, positive, null, rationale, 0);
            return this;
        }

        public Builder rationaleBundle(String title, String positive, String negative, String rationale, @StyleRes int theme) {
            this.mRationaleBundle = DefaultUIFactory.toDefaultRationBundle(title, positive, negative, rationale, theme);
            return this;
        }

        public Builder appSettingsBundle(@NonNull Bundle bundle) {
            this.mGuideBundle = bundle;
            return this;
        }

        /**
         * Uses the same DefaultUIFactory layout as the rationale dialog, but stores it as the
         * guide bundle for the app-settings prompt.
         */
        public Builder appSettingsBundle(String title, String rationale) {
            this.mGuideBundle = DefaultUIFactory.toDefaultRationBundle(title, rationale);
            return this;
        }

        public Builder appSettingsBundle(String title, String positive, String rationale) {
            this.mGuideBundle = DefaultUIFactory.toDefaultRationBundle(title, positive, null, rationale, 0);
            return this;
        }

        public Builder appSettingsBundle(String title, String positive, String negative, String rationale, @StyleRes int theme) {
            this.mGuideBundle = DefaultUIFactory.toDefaultRationBundle(title, positive, negative, rationale, theme);
            return this;
        }

        /**
         * Skips only the context and Activity-state checks in build(). The empty-permission check
         * and the retry clamp still apply.
         */
        public Builder ignoreExceptions() {
            this.mIgnoreExceptions = true;
            return this;
        }

        public Builder accurateCompatEnable(boolean enable) {
            this.mAccurateCompatEnable = enable;
            return this;
        }

        /**
         * it runs when the permissions are already granted before requesting.
         * By default it will exec onPermissionGranted.
         */
        public Builder runOnGrantedBeforeRequest(Runnable runnable) {
            // When set, runOnGrantedBeforeRequest runs this runnable and sends no callback at all.
            this.mOnGrantedBeforeRunnable = runnable;
            return this;
        }

        public Builder showRationAutomic(boolean auto) {
            this.mShowRationaleAuto = auto;
            return this;
        }

        /**
         * Negative values are accepted here and become 0 in build(). The rationale count has no
         * such clamp.
         */
        public Builder maxRetryCount(int count) {
            this.mMaxRetryCount = count;
            return this;
        }

        public Builder maxRationCount(int count) {
            this.mMaxShowRationCount = count;
            return this;
        }

        public String[] getRequestPermissions() {
            return requestPermissions;
        }

        public boolean isNoticeOnDeniedPermanently() {
            return mNoticeOnDeniedPermanently;
        }

        public boolean showRationaleAutomic() {
            return mShowRationaleAuto;
        }

        public int getMaxRationaleCount() {
            return mMaxShowRationCount;
        }

        public boolean isAccessBelowApi23() {
            return mAccessBelowApi23;
        }

        public boolean isAccurateCompatEnable() {
            return mAccurateCompatEnable;
        }

        public Bundle getRationaleBundle() {
            return mRationaleBundle;
        }

        public Bundle getGuideBundle() {
            return mGuideBundle;
        }

        public int getMaxRetryCount() {
            return mMaxRetryCount;
        }

        /**
         * The permission check comes first and ignoreExceptions cannot turn it off. The context
         * checks follow in this order: null context, finishing Activity, destroyed Activity. A
         * non-Activity context such as an Application passes the state checks untouched.
         */
        public Request build() {
            if (requestPermissions == null || requestPermissions.length <= 0) {
                throw new IllegalArgumentException("request permissions can not be null or empty");
            }
            boolean withThrows = !this.mIgnoreExceptions;
            if (mContext == null && withThrows) {
                throw new IllegalArgumentException("request permission can not with null context");
            }
            if (withThrows && mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    throw new IllegalArgumentException("request permission can not with a finishing activity");
                }
                // Activity.isDestroyed() exists only from API 17, so on older devices a destroyed
                // but not finishing Activity is not caught.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) mContext).isDestroyed()) {
                        throw new IllegalArgumentException("request permission can not with a destroyed activity");
                    }
                }
            }
            // This changes the builder itself: after maxRetryCount(-3), build() sets the count to
            // 0, and later getMaxRetryCount() calls also return 0.
            if (mMaxRetryCount < 0) {
                mMaxRetryCount = 0;
            }
            return new Request(this);
        }
    }

}
