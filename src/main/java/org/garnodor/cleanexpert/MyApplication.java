package org.garnodor.cleanexpert;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.ui.FirstActivity;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Set here, so screens restored by Android without FirstActivity having run can read it.
        FirstActivity.prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // Applies the night mode stored by Utility.setTheme, so the theme survives a restart.
        String key = getString(R.string.prefs_theme_key);
        if (FirstActivity.prefs.contains(key)) {
            AppCompatDelegate.setDefaultNightMode(FirstActivity.prefs.getInt(key, AppCompatDelegate.MODE_NIGHT_NO));
        }
    }

    public static Context getContext() {
        return context;
    }
}
