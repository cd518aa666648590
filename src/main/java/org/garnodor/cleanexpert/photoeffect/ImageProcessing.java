/*
 * Builds each effect either from a per-channel lookup table or from a per-pixel function, and both
 * go through mapPixels. That method reads all pixels into an int array, transforms them and wraps
 * the array in a new ARGB_8888 bitmap. Table effects fill 256 entries once and let mapChannels
 * look up red, green and blue while keeping alpha. Round corners and reflection draw on a Canvas
 * with Porter-Duff modes instead, and reflection reuses applyFlip for its mirror half.
 */
package org.garnodor.cleanexpert.photoeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Photo effects. Each method returns a new bitmap and leaves the source unchanged.
 */
public class ImageProcessing {

    /**
     * A mutable ARGB_8888 copy, the no-effect case.
     */
    public static Bitmap applyNormalImage(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap applyBrightness(Bitmap src, int value) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: value 40 maps 100 to 140 and 230 to 270, clamped to 255; a negative value
            // darkens the same way down to 0.
            table[i] = clamp(i + value);
        }
        return mapChannels(src, table, table, table);
    }

    public static Bitmap applyRoundCorner(Bitmap src, float radius) {
        // The output starts fully transparent, so pixels outside the rounded shape stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Only the shape's coverage matters here; the next draw replaces the black with source
        // pixels.
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        // keep the bitmap only where the rounded rectangle was drawn
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return output;
    }

    /**
     * type 1 flips top to bottom, type 2 left to right; any other type gives null.
     */
    public static Bitmap applyFlip(Bitmap src, int type) {
        if (type != 1 && type != 2) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = pixelsOf(src);
        int[] flipped = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each output pixel pulls from its mirrored source position: with w 5 and type 2,
                // x 0 reads column 4 and x 4 reads column 0; type 1 mirrors the row the same way.
                int sx = type == 2 ? w - 1 - x : x;
                int sy = type == 1 ? h - 1 - y : y;
                // Row-major indexing, y * w + x, matching the layout pixelsOf produces with stride
                // w.
                flipped[y * w + x] = pixels[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(flipped, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap applyBlackFilter(Bitmap src) {
        return mapPixels(src, new PixelFilter() {
            @Override
            public int apply(int pixel) {
                // Plain average of the three channels; 128 or above becomes white, below becomes
                // black, e.g. (200, 100, 60) averages 120 and turns black.
                int brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                int c = brightness >= 128 ? 255 : 0;
                return Color.argb(Color.alpha(pixel), c, c, c);
            }
        });
    }

    public static Bitmap applyReflection(Bitmap src) {
        int gap = 4;
        int w = src.getWidth();
        int h = src.getHeight();
        // Height is the image, the gap, then the mirrored copy: a 100-row source gives 204 rows.
        Bitmap output = Bitmap.createBitmap(w, h + gap + h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixelsOf(src), 0, w, 0, 0, w, h);
        // The top-to-bottom flip is written starting at row h + gap, leaving the gap rows
        // transparent.
        output.setPixels(pixelsOf(applyFlip(src, 1)), 0, w, 0, h + gap, w, h);
        // fade the mirror image out towards the bottom
        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 at the top of the mirror to 0 at its bottom; DST_IN
        // applies only that alpha to the pixels already there, so the mirror fades while its
        // colours stay.
        paint.setShader(new LinearGradient(0, h + gap, 0, output.getHeight(),
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(output).drawRect(0, h + gap, w, output.getHeight(), paint);
        return output;
    }

    public static Bitmap applyInvert(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: 0 becomes 255 and 200 becomes 55.
            table[i] = 255 - i;
        }
        return mapChannels(src, table, table, table);
    }

    public static Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        // Each channel gets its own table, so the three gammas can differ.
        return mapChannels(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    public static Bitmap applyColorDepth(Bitmap src, int bitOffset) {
        int[] table = new int[256];
        // Example with bitOffset 64: 100 gives (100 + 32) / 64 * 64 = 128, and 250 gives 256,
        // which Math.min cuts to 255. bitOffset is a divisor, so 0 throws ArithmeticException.
        for (int i = 0; i < 256; i++) {
            // round to the nearest multiple of bitOffset
            table[i] = Math.min(255, (i + bitOffset / 2) / bitOffset * bitOffset);
        }
        return mapChannels(src, table, table, table);
    }

    public static Bitmap applyContrast(Bitmap src, double value) {
        // value -100 gives factor 0, so every channel becomes 127; 0 gives factor 1, which leaves
        // the image unchanged; 100 gives factor 4.
        double contrast = Math.pow((100 + value) / 100, 2);
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // The channel is centred on 0.5 before scaling, so contrast stretches away from
            // mid-grey; with factor 4, 160 maps to ((0.627 - 0.5) * 4 + 0.5) * 255, about 257,
            // which is clamped to 255.
            table[i] = clamp((int) (((i / 255.0 - 0.5) * contrast + 0.5) * 255.0));
        }
        return mapChannels(src, table, table, table);
    }

    public static Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
        return mapPixels(src, new PixelFilter() {
            @Override
            public int apply(int pixel) {
                // Bitwise AND on the whole ARGB word, so each channel, alpha included, keeps only
                // the bits set in shadingColor; 0xFFFF0000 keeps alpha and red and zeroes green
                // and blue.
                return pixel & shadingColor;
            }
        });
    }

    public static Bitmap applySaturationFilter(Bitmap src, final int level) {
        return mapPixels(src, new PixelFilter() {
            // One scratch array serves every pixel of this call, since mapPixels calls apply in a
            // single sequential loop.
            final float[] hsv = new float[3];

            @Override
            public int apply(int pixel) {
                Color.colorToHSV(pixel, hsv);
                // Saturation is multiplied by level and capped at 1; level 0 gives grey and level
                // 1 leaves colours unchanged.
                hsv[1] = Math.min(1f, hsv[1] * level);
                return Color.HSVToColor(Color.alpha(pixel), hsv);
            }
        });
    }

    public static Bitmap applyGreyscale(Bitmap src) {
        return mapPixels(src, new PixelFilter() {
            @Override
            public int apply(int pixel) {
                // Weighted luminance in which green counts most; pure green at 255 gives 149.
                int grey = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel)
                        + 0.114 * Color.blue(pixel));
                return Color.argb(Color.alpha(pixel), grey, grey, grey);
            }
        });
    }

    private interface PixelFilter {
        int apply(int pixel);
    }

    private static int[] pixelsOf(Bitmap src) {
        int w = src.getWidth();
        // One int per pixel, read with stride w, so row y starts at index y * w.
        int[] pixels = new int[w * src.getHeight()];
        src.getPixels(pixels, 0, w, 0, 0, w, src.getHeight());
        return pixels;
    }

    private static Bitmap mapPixels(Bitmap src, PixelFilter filter) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            // The array is transformed in place; it is a copy read from src, so src is not
            // touched.
            pixels[i] = filter.apply(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Maps each colour channel through its 256-entry table, alpha kept. */
    private static Bitmap mapChannels(Bitmap src, final int[] red, final int[] green, final int[] blue) {
        return mapPixels(src, new PixelFilter() {
            @Override
            public int apply(int pixel) {
                // Channel values run from 0 to 255, so they index the tables directly.
                return Color.argb(Color.alpha(pixel), red[Color.red(pixel)],
                        green[Color.green(pixel)], blue[Color.blue(pixel)]);
            }
        });
    }

    private static int[] gammaTable(double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // Output is 255 * (i/255)^(1/gamma), rounded by adding 0.5; gamma 2 maps 64 to 128 and
            // brightens midtones, and gamma 1 leaves values unchanged.
            table[i] = clamp((int) (255.0 * Math.pow(i / 255.0, 1.0 / gamma) + 0.5));
        }
        return table;
    }

    private static int clamp(int c) {
        // Keeps table values in the 0 to 255 range that Color.argb expects.
        return Math.max(0, Math.min(255, c));
    }
}
