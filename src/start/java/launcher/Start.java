package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storestub.StoreServer;

/**
 * The start (README: mvn -q test -Dtest=Start): hosts the app in Robolectric the way a device does.
 * It serves the store stand-in on this machine and points the store setting at it; Robolectric
 * creates the manifest's Application; the manifest's launcher activity is started; the main looper
 * runs until the first store page has shown; then it prints what the screen shows and writes
 * target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so the first store request finds it answering.
        System.out.println("Store stand-in: " + StoreServer.ensureRunning());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's intent filter; without one this intent
        // is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and the first layout.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        List<String> texts = new ArrayList<>();
        int tiles = 0;
        // Waits up to 30 s of wall time; each pass advances the looper clock 50 ms. If no tile
        // appears in time, tiles stays 0 and the run goes on.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts.clear();
            tiles = collect(activity.getWindow().getDecorView(), texts);
            if (tiles > 0) break;
            // The real sleep gives the store's network threads time, which advancing the looper
            // clock alone does not.
            Thread.sleep(50);
        }
        // Draws frames, as a device's screen does, while the tiles' pictures arrive and fade in.
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each frame overwrites the same bitmap, so the saved picture is the last frame drawn.
            root.draw(new Canvas(bitmap));
        }
        texts.clear();
        tiles = collect(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        System.out.println("  theme tiles: " + tiles);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Over it, a dialog: " + dialogTexts);
        }

        // The path is relative to the working directory, and the target folder must already exist.
        File out = new File("target/start-screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Adds the shown texts under view to texts and returns the number of theme tiles there. */
    private static int collect(View view, List<String> texts) {
        // Hidden subtrees contribute neither texts nor tiles.
        if (view.getVisibility() != View.VISIBLE) return 0;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        int tiles = view.getId() == R.id.iv_store_img ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles += collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return tiles;
    }
}
