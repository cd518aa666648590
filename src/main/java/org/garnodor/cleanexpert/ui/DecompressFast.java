/*
 * The constructor only stores the two paths. unzip reads the archive entry by entry through one
 * ZipInputStream, creating folders for directory entries and for each file's parent. It copies
 * file bytes through an 8 KB buffer. Any exception is logged and stops the extraction, and entries
 * already written stay in place.
 */
package org.garnodor.cleanexpert.ui;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file, folders included, into a folder that is created when
 * missing.
 */
public class DecompressFast {
    private String zipFile;
    private String location;

    public DecompressFast(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() {
        try {
            File dir = new File(location);
            dir.mkdirs();
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(out);
                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies just
                    // that entry before the next getNextEntry.
                    while ((len = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, len);
                    }
                    fout.close();
                }
                zin.closeEntry();
            }
            zin.close();
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }
}
