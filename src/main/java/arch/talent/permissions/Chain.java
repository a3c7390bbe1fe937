/*
 * Holds a fixed snapshot of one request's settings, read from Request.Builder once in the
 * constructor. PermissionsDog and its fragment read the snapshot through the getters while the
 * request runs. The permission array is cloned, so later changes to the builder's array do not
 * reach the chain.
 */
package arch.talent.permissions;

import android.os.Bundle;

/**
 * The settings of one request, copied from its builder when the request is built.
 */
public final class Chain {

    private final String[] mPermissions;
    private final boolean mNoticeOnDeniedPermanently, mShowRationaleAuto, mAccessBelowApi23;
    /**
     * Upper bounds that the fragment checks: retries count the system re-requests after a denial,
     * and rationale count how many of those retries first show the rationale dialog.
     */
    private final int mMaxRetryCount, mMaxRationaleCount;
    private final Bundle mRationaleBundle, mGuideBundle;

    Chain(Request.Builder builder) {
        // PermissionsDog walks this cloned list to check grants, and passes it whole to the system
        // request.
        mPermissions = builder.getRequestPermissions().clone();
        mNoticeOnDeniedPermanently = builder.isNoticeOnDeniedPermanently();
        mShowRationaleAuto = builder.showRationaleAutomic();
        mAccessBelowApi23 = builder.isAccessBelowApi23();
        mMaxRetryCount = builder.getMaxRetryCount();
        mMaxRationaleCount = builder.getMaxRationaleCount();
        mRationaleBundle = builder.getRationaleBundle();
        mGuideBundle = builder.getGuideBundle();
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public boolean isNoticeOnDeniedPermanently() {
        return mNoticeOnDeniedPermanently;
    }

    public boolean showRationaleAutomic() {
        return mShowRationaleAuto;
    }

    public boolean isAccessBelowApi23() {
        return mAccessBelowApi23;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    public int getMaxRationaleCount() {
        return mMaxRationaleCount;
    }

    public Bundle getRationaleBundle() {
        return mRationaleBundle;
    }

    public Bundle getGuideBundle() {
        return mGuideBundle;
    }
}
