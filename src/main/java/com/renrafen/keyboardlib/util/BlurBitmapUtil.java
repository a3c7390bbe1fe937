package com.renrafen.keyboardlib.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurBitmapUtil {

    // The blur runs on a quarter-size copy, which is faster and blurs further per pixel.
    private static final float SCALE = 0.25f;
    private static final int PASSES = 3;

    /**
     * Returns a blurred copy of the same size as the bitmap. Three box-blur passes over a
     * downscaled copy approximate a gaussian blur of about the given radius in source pixels.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // For example, 1080x1920 with radius 20 becomes 270x480 with r 5. The minimum of 1 keeps
        // tiny bitmaps at one pixel and still blurs a radius under 2.
        int w = Math.max(1, Math.round(bitmap.getWidth() * SCALE));
        int h = Math.max(1, Math.round(bitmap.getHeight() * SCALE));
        int r = Math.max(1, Math.round(radius * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // The two buffers take turns. Each pass writes the transposed rows into tmp, and the
        // second call transposes them back, so pixels is w by h again after every pass.
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            blurRows(pixels, tmp, w, h, r);
            // The width and height are swapped because tmp holds the image transposed: h-long
            // rows, w of them.
            blurRows(tmp, pixels, h, w, r);
        }
        // ARGB_8888 matches the packed ints that getPixels produces.
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Averages each row over a window of 2r+1 pixels (edges repeated) and writes the result
     * transposed, so a second call on the output blurs the columns.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the window for x = 0. Indices below 0 repeat pixel 0, and with r >= w the high
            // side repeats pixel w-1.
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                // >>> keeps the alpha positive when its top bit is set.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window right by one pixel, with both ends clamped to the row. The
                // sums left after the last x are not used.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
