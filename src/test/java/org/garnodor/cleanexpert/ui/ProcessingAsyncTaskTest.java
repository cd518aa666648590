/*
 * Runs ProcessingAsyncTask with an integer code on small bitmaps and checks the bitmap it hands
 * its listener. Every test goes through run, which makes the background work finish inline and
 * then drains the main looper, so the listener has fired before any assertion. Results are checked
 * by exact pixel, by shape, or as null for an unknown code.
 */
package org.garnodor.cleanexpert.ui;

import static android.graphics.Color.rgb;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessingAsyncTaskTest {
    static final int A = rgb(230, 120, 10), B = rgb(60, 162, 220);

    @Before
    public void setUp() {
        // With the task's work running on the calling thread, execute finishes its background part
        // at once and only the result delivery waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Bitmap bitmap(int w, int h, int... px) {
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap run(Bitmap src, int code) {
        // The one-slot array lets the lambda store the result; it starts as src, so if the
        // listener never fires, assertNotSame fails.
        Bitmap[] out = {src};
        new ProcessingAsyncTask(RuntimeEnvironment.getApplication(), src, b -> out[0] = b).execute(code);
        shadowOf(Looper.getMainLooper()).idle();
        // A null result also passes this check, which unknownCode relies on.
        assertNotSame(src, out[0]);
        return out[0];
    }

    /** Each code gives its effect's exact pixels on a 2x1 bitmap; the source stays unchanged. */
    @Test
    public void pixelEffects() {
        Bitmap src = bitmap(2, 1, A, B);
        // Each row is a code, the expected left pixel and the expected right pixel; code 0 expects
        // A and B unchanged, code 20 expects them swapped, and code 2 expects 255 minus each
        // channel, e.g. 255 − 230 = 25.
        int[][] table = {
                {0, A, B},
                {2, rgb(25, 135, 245), rgb(195, 93, 35)},
                {3, rgb(140, 140, 140), rgb(138, 138, 138)},
                {20, B, A},
                {10, rgb(255, 180, 70), rgb(120, 222, 255)},
                {26, rgb(230, 0, 10), rgb(60, 0, 220)},
                {24, Color.BLACK, Color.WHITE},
                {7, rgb(255, 128, 0), rgb(64, 192, 192)},
                {8, rgb(255, 116, 0), rgb(30, 177, 255)},
                {4, rgb(241, 168, 1), rgb(114, 198, 199)},
                {27, rgb(230, 115, 0), rgb(0, 140, 220)}};
        for (int[] row : table) {
            Bitmap out = run(src, row[0]);
            String code = "code " + row[0];
            // Comparing hex strings makes a failure message show the channels readably.
            assertEquals(code, Integer.toHexString(row[1]), Integer.toHexString(out.getPixel(0, 0)));
            assertEquals(code, Integer.toHexString(row[2]), Integer.toHexString(out.getPixel(1, 0)));
        }
        assertEquals(A, src.getPixel(0, 0));
        assertEquals(B, src.getPixel(1, 0));
    }

    /** Round corner makes the corner transparent and keeps the centre. */
    @Test
    public void roundCorner() {
        Bitmap src = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(A);
        Bitmap out = run(src, 18);
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(A, out.getPixel(150, 150));
    }

    /** Reflection is taller than the source and starts with the source's rows. */
    @Test
    public void reflection() {
        Bitmap out = run(bitmap(1, 2, A, B), 29);
        assertTrue(out.getHeight() > 2);
        assertEquals(A, out.getPixel(0, 0));
        assertEquals(B, out.getPixel(0, 1));
    }

    /** An unknown code gives the listener null. */
    @Test
    public void unknownCode() {
        assertNull(run(bitmap(1, 1, A), 99));
    }
}
