/*
 * Runs one image effect from a fixed set on a held bitmap in the background and hands the result
 * to a listener. The caller supplies the bitmap and listener when constructing the task, then
 * passes an integer effect code to execute. doInBackground maps that code to one ImageProcessing
 * call, and onPostExecute passes the resulting bitmap to ProcessingListener.onFinish on the main
 * thread.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import org.garnodor.cleanexpert.photoeffect.ImageProcessing;

/**
 * AsyncTask for photo processing
 */
public class ProcessingAsyncTask extends AsyncTask<Integer, Void, Bitmap> {

    Context _context;
    Bitmap _bitmap;
    ProcessingListener _listener;

    public ProcessingAsyncTask(Context context, Bitmap bitmap, ProcessingListener listener) {
        _context = context;
        _bitmap = bitmap;
        _listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Only the first argument is read, so execute needs at least one code or params[0] throws.
        // The codes are not consecutive, and any value not listed falls to default.
        switch (params[0]) {
            case 0:
                return ImageProcessing.applyNormalImage(_bitmap);
            // For brightness
            case 10:
                return ImageProcessing.applyBrightness(_bitmap, 60);
            // For Round Corner
            case 18:
                return ImageProcessing.applyRoundCorner(_bitmap, 100F);
            // For Flip
            case 20:
                return ImageProcessing.applyFlip(_bitmap, 2);
            // For Black Filter
            case 24:
                return ImageProcessing.applyBlackFilter(_bitmap);
            // For Reflection
            case 29:
                return ImageProcessing.applyReflection(_bitmap);
            // For Invert
            case 2:
                return ImageProcessing.applyInvert(_bitmap);
            // For Gamma
            case 4:
                return ImageProcessing.applyGamma(_bitmap, 1.8, 1.8, 0.6);
            // For Color Depth
            case 7:
                return ImageProcessing.applyColorDepth(_bitmap, 64);
            // For Contrast
            case 8:
                return ImageProcessing.applyContrast(_bitmap, 20.0);
            // For Shading
            case 26:
                return ImageProcessing.applyShadingFilter(_bitmap, Color.MAGENTA);
            // For Saturation
            case 27:
                return ImageProcessing.applySaturationFilter(_bitmap, 40);
            // For Grey Scale
            case 3:
                return ImageProcessing.applyGreyscale(_bitmap);
            default:
                // An unknown code yields null, which onPostExecute still passes to the listener.
                return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Runs whether or not the effect produced a bitmap, so a null result reaches onFinish; a
        // null listener makes this line throw.
        _listener.onFinish(result);
    }

    /**
     * Implemented by the caller to receive the processed bitmap once the background work has
     * finished.
     */
    public interface ProcessingListener {
        void onFinish(Bitmap bitmap);
    }
}
