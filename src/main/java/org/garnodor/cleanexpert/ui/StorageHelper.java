package org.garnodor.cleanexpert.ui;

import android.content.Context;

import java.io.File;

public class StorageHelper {

    /**
     * Deletes a file on the removable volume and tells whether it is gone.
     */
    public static boolean deleteFile(Context context, File file) {
        file.delete();
        return !file.exists();
    }
}
