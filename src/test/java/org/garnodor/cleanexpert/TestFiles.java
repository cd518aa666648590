package org.garnodor.cleanexpert;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;

import mediastore.MediaStoreStandIn;

/**
 * Files in the host's external storage, and the media store over them, for the tests.
 */
public final class TestFiles {

    /**
     * Writes text to the path under external storage (an absolute path is taken as it is),
     * creating its folders.
     */
    public static File put(String path, String text) throws IOException {
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Registers the media store stand-in under the authority "media", as the device has it.
     */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * The Uri the app's FileProvider gives for the file. FileProvider keeps the first test's
     * storage folder for good, while each test gets a new one, so a later test's Uri can't be
     * written out by hand.
     */
    public static Uri shared(File file) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.goldenprograms.filemanager.provider", file);
    }

    /**
     * Night mode back to the system's, without restarting the screens that earlier tests left
     * open: AppCompat would restart them all at the next mode change, and their restored
     * switches would change the mode again.
     */
    public static void resetNightMode() throws ReflectiveOperationException {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
