package arch.talent.permissions;

/**
 * Hears the user's answer to the rationale dialog.
 */
public interface RationaleCallbacks {

    /**
     * Called from the rationale's positive button, before that button asks again.
     */
    void onRationaleAccepted(int requestCode);

    /**
     * Called from the rationale's negative button.
     */
    void onRationaleDenied(int requestCode);
}
