/*
 * Stand-in for support-v4's Fragment, which Glide's API names (support-v4 is not served on Maven
 * Central). Nothing in the app uses it.
 */
package android.support.v4.app;

public class Fragment {
}
