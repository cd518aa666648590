package org.garnodor.cleanexpert.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small string cache kept as one file per key in a folder of the app's cache dir. The first
 * line of a file holds the expiry time in millis (-1 for none), the rest is the value.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value, int seconds) {
        write(key, System.currentTimeMillis() + seconds * 1000L, value);
    }

    public void put(String key, String value) {
        write(key, -1, value);
    }

    /**
     * Null when the key is missing or expired; an expired entry's file is removed.
     */
    public String getAsString(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            String text = new String(data, "UTF-8");
            int newline = text.indexOf('\n');
            long expiry = Long.parseLong(text.substring(0, newline));
            if (expiry > 0 && System.currentTimeMillis() >= expiry) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        new File(mDir, key).delete();
    }

    private void write(String key, long expiry, String value) {
        mDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(mDir, key));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
