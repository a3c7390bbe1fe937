/*
 * Stand-in for support-v4's FragmentActivity, which Glide's API names (support-v4 is not served on
 * Maven Central). The app's activities do not extend it, so Glide takes its Activity path.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
