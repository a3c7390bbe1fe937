/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 is not served on Maven Central).
 * It is a plain framework Activity, so Glide takes its Activity path.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
