/*
 * Stand-in for the support library's MultiDexApplication (multidex is not served on Maven Central).
 * A JVM host needs no extra dex files, so it is a plain framework Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
