package org.garnodor.cleanexpert.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.goldenprograms.filemanager.R;

public class Utility {

    /**
     * Stores the night mode in FirstActivity.prefs, where MyApplication reads it at start, and
     * applies it now.
     */
    public static void setTheme(Context context, int mode) {
        FirstActivity.prefs.edit().putInt(context.getString(R.string.prefs_theme_key), mode).commit();
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
