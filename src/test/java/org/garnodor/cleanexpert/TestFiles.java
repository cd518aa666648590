package org.garnodor.cleanexpert;

import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
}
