/*
 * Checks which permissions of a request are missing and, where runtime requests apply, adds a
 * headless fragment that asks the system and receives the answer. The fragment reports granted and
 * denied lists to the request's callbacks. It keeps re-requesting, with an optional rationale
 * dialog, until a retry limit, a permanent denial or a full grant, and then removes itself. Below
 * API 23 nothing is asked: the result depends only on the current grants and the request's
 * isAccessBelowApi23 flag.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import arch.talent.permissions.impls.DefaultUIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs permission requests: asks the system through a headless fragment added to the activity,
 * so the activity itself needs no onRequestPermissionsResult.
 */
public final class PermissionsDog {

    /** The tag of the headless fragment while a request runs. */
    public static final String FRAGMENT_TAG = "arch.talent.permissions.PermissionFragment";
    /**
     * Used for every system request and every callback here, whatever the request.
     */
    public static final int REQUEST_CODE = 0x2a;

    /**
     * Default texts, used only when the chain has no rationale or guide Bundle of its own.
     */
    private static final String RATIONALE_TEXT = "The app needs this permission to work properly.";
    private static final String SETTINGS_TITLE = "Permission needed";
    private static final String SETTINGS_TEXT = "The permission is denied for good. You can allow it on the app's settings page.";

    /**
     * PermissionsDog has no instance fields, so one shared instance serves all requests; each
     * request keeps its state in its Request and its fragment.
     */
    private static final PermissionsDog sDefault = new PermissionsDog();

    public static PermissionsDog getDefault() {
        return sDefault;
    }

    public Request.Builder newChain(Activity activity) {
        return Request.asBuilder(activity);
    }

    public void apply(Request request) {
        Chain chain = request.getChain();
        Context context = request.getContext();
        // Collects the permissions not yet granted to this process. For example, asking for CAMERA
        // and RECORD_AUDIO with only CAMERA granted leaves denied = [RECORD_AUDIO].
        List<String> denied = new ArrayList<>();
        for (String perm : chain.getPermissions()) {
            if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        boolean belowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // && binds tighter than ||, so this reads denied.isEmpty() || (belowM &&
        // !isAccessBelowApi23). Either case counts as granted before asking.
        if (denied.isEmpty() || belowM && !chain.isAccessBelowApi23()) {
            request.runOnGrantedBeforeRequest();
        } else if (belowM) {
            // There are no runtime requests before M: what is missing stays denied.
            finish(request, denied, true);
        } else {
            // On M and above the request context must be an Activity, or this cast throws
            // ClassCastException.
            Activity activity = (Activity) context;
            PermissionFragment fragment = new PermissionFragment();
            fragment.mRequest = request;
            // executePendingTransactions attaches the fragment right away, so requestPermissions
            // below has a host. commitAllowingStateLoss lets this run even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            // The full list is asked, including permissions already granted; the system answers
            // for each one in onRequestPermissionsResult.
            fragment.requestPermissions(chain.getPermissions(), REQUEST_CODE);
        }
    }

    /**
     * Reports the denied list only when it is non-empty, then ends with onFinishPermissionRequest;
     * with no callbacks set, nothing is reported.
     */
    static void finish(Request request, List<String> denied, boolean permanently) {
        PermissionCallbacks callbacks = request.getCallbacks();
        if (callbacks != null) {
            if (!denied.isEmpty()) {
                callbacks.onPermissionDenied(REQUEST_CODE, denied, permanently);
            }
            callbacks.onFinishPermissionRequest(REQUEST_CODE);
        }
    }

    /**
     * Takes the system's answer, retries with a rationale when allowed, and removes itself at the end.
     * Retained, so an answer that arrives after the activity is recreated still finds the request.
     */
    public static class PermissionFragment extends Fragment {

        private Request mRequest;
        /**
         * Counts of re-requests and of rationale dialogs shown by this fragment, checked against
         * the chain's limits.
         */
        private int mRetries, mRations;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps mRequest and both counters across activity recreation.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An interrupted request can give empty arrays; then both lists stay empty and the
            // request ends with nothing denied.
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean permanently = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // Denied and no rationale to show: the user chose "don't ask again".
                    permanently |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // Grants are reported at once, even when other permissions go on to a retry; a retry
            // asks only for the denied ones.
            if (!granted.isEmpty() && mRequest.getCallbacks() != null) {
                mRequest.getCallbacks().onPermissionGranted(requestCode, granted, false);
            }
            Chain chain = mRequest.getChain();
            // A permanent denial ends the request, even when other permissions could still be
            // retried. The settings notice is shown only when isNoticeOnDeniedPermanently is set,
            // and end still runs right after it.
            if (permanently && chain.isNoticeOnDeniedPermanently()) {
                Bundle guide = chain.getGuideBundle();
                showDialog(guide != null ? guide : DefaultUIFactory.toDefaultRationBundle(SETTINGS_TITLE, "Settings", null, SETTINGS_TEXT, 0), null);
            } else if (!denied.isEmpty() && !permanently && mRetries < chain.getMaxRetryCount()) {
                mRetries++;
                String[] again = denied.toArray(new String[0]);
                boolean ration = mRations < chain.getMaxRationaleCount();
                if (ration) {
                    mRations++;
                    Bundle rationale = chain.getRationaleBundle();
                    showDialog(rationale != null ? rationale : DefaultUIFactory.toDefaultRationBundle(null, RATIONALE_TEXT), again);
                }
                // With a rationale shown and no showRationAutomic, its positive button asks again.
                if (!ration || chain.showRationaleAutomic()) {
                    requestPermissions(again, REQUEST_CODE);
                }
                // Returns without ending, so the fragment stays to take the next answer or the
                // rationale button's choice.
                return;
            }
            end(denied, permanently);
        }

        /**
         * again == null: the app-settings notice; otherwise the rationale for the permissions in again.
         */
        private void showDialog(Bundle bundle, final String[] again) {
            // Captured now, so the click listener uses this activity even after the request has
            // ended.
            final Activity activity = getActivity();
            DefaultUIFactory.createDialog(activity, bundle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean positive = which == DialogInterface.BUTTON_POSITIVE;
                    // The settings notice only opens the app details page; the request has already
                    // been reported, so no callbacks run here.
                    if (again == null) {
                        if (positive) {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        return;
                    }
                    RationaleCallbacks callbacks = mRequest.getRationCallbacks();
                    if (callbacks != null) {
                        if (positive) {
                            callbacks.onRationaleAccepted(REQUEST_CODE);
                        } else {
                            callbacks.onRationaleDenied(REQUEST_CODE);
                        }
                    }
                    // With automatic re-request, the system was already asked again before the
                    // dialog's answer, so the buttons only report to RationaleCallbacks.
                    if (mRequest.getChain().showRationaleAutomic()) {
                        return;// already asked again
                    }
                    if (positive) {
                        requestPermissions(again, REQUEST_CODE);
                    } else {
                        // A refused rationale ends the request, with the pending permissions
                        // reported as denied but not permanently.
                        end(Arrays.asList(again), false);
                    }
                }
            }).show();
        }

        private void end(List<String> denied, boolean permanently) {
            finish(mRequest, denied, permanently);
            // Removes the headless fragment after the result is reported; commitAllowingStateLoss
            // lets this happen after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
