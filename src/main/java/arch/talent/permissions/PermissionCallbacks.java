package arch.talent.permissions;

import java.util.List;

/**
 * Hears how a request ends: granted ones, denied ones, then the end of the request.
 */
public interface PermissionCallbacks {

    /** grantedBefore: every permission was granted before asking. */
    void onPermissionGranted(int requestCode, List<String> perms, boolean grantedBefore);

    /** permanently: the system will not ask again ("don't ask again"). */
    void onPermissionDenied(int requestCode, List<String> perms, boolean permanently);

    /**
     * In PermissionsDog.finish this comes after onPermissionDenied, and is also called when
     * nothing was denied.
     */
    void onFinishPermissionRequest(int requestCode);
}
