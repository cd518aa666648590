/*
 * Holds the preference key names used by the lock screens, plus helpers for finding storage roots
 * and reformatting date text. getStorageDirectories builds a list of candidate roots from
 * environment variables and, from KitKat on, from the app's external files directories cut back to
 * their volume roots. StoragePath then picks one entry from that list by position. Instances need
 * a Context for resource strings and the storage lookup, while the date and path helpers are
 * static.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UtilsDemo {
    public static final String PASSWORD = "PASSWORD";
    public static final String LOGIN_PREFERENCE_KEY_ANSWER = "securityanswer";
    public static final String LOGIN_PREFERENCE_KEY_QUESTIONS = "securityquestion";
    public static String ISSECURITYQUESTIONSET = "issecurityquestionset";
    private final Context mContext;
    /**
     * Each app-specific directory is cut back to the part before "/Android/data", so
     * "/storage/emulated/0/Android/data/<package>/files/external" becomes "/storage/emulated/0".
     * Null entries, which the platform returns for volumes that aren't available, are skipped. An
     * empty result falls back to one fixed path.
     */
    public static String[] getExtSdCardPathsForActivity(Context context) {
        List<String> paths = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("FileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonicalizing resolves symbolic links, so the same volume reached by
                        // two routes matches in the contains check in getStorageDirectories.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            paths.add("/storage/sdcard1");
        }
        return paths.toArray(new String[0]);
    }
    public UtilsDemo(Context context) {
        mContext = context;
    }
    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Despite its name, this parses a Date.toString-style text rather than a number. That text
     * has English day and month names, so it is read in Locale.US; text that doesn't parse comes
     * back unchanged.
     */
    public static String convertTimeFromUnixTimeStamp(String mTime) {

        Date date = null;
        try {
            DateFormat sdf = new SimpleDateFormat(
                    "EE MMM dd HH:mm:ss zz yyy", Locale.US);
            date = sdf.parse(mTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return mTime;
        }
        // The result uses the default time zone, so it depends on device settings.
        String reportDate = new SimpleDateFormat("MM-dd-yyyy").format(date);

        return reportDate;
    }
    public static String convertTimeFromUnixTimeStamp(String format,String mTime) {
        Date date = null;
        try {
            DateFormat sdf = new SimpleDateFormat(
                    "EE MMM dd HH:mm:ss zz yyy", Locale.US);
            date = sdf.parse(mTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return mTime;
        }
        // The output pattern comes from the caller and uses the default locale. An invalid pattern
        // throws IllegalArgumentException instead of returning mTime.
        String reportDate = new SimpleDateFormat(format).format(date);

        return reportDate;
    }
    public String StoragePath(String StorageType) {
        List<String> alSdCards = getStorageDirectories();
        if (alSdCards.size() > 0) {
            try {
                // Index 0 is internal, 1 is external and 2 is USB. A list too short for the
                // requested index, or a null StorageType, throws inside the try and yields an
                // empty string.
                if (StorageType.equalsIgnoreCase("InternalStorage"))
                    return alSdCards.get(0);
                else if (StorageType.equalsIgnoreCase("ExternalStorage") && alSdCards.size() >= 1)
                    return alSdCards.get(1);
                else if (StorageType.equalsIgnoreCase("UsbStorage") && alSdCards.size() >= 2)
                    return alSdCards.get(2);
                else
                    return "";
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
    public List<String> getStorageDirectories() {
        Pattern DIR_SEPARATOR = Pattern.compile("/");
        List<String> availableStorageDirs = new ArrayList<String>();
        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStoragesStr = System
                .getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System
                .getenv("EMULATED_STORAGE_TARGET");
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (TextUtils.isEmpty(rawExternalStorage)) {
                availableStorageDirs.add("/storage/sdcard0");
            } else {
                availableStorageDirs.add(rawExternalStorage);
            }
        } else {
            String rawUserId = "";
            // The user id is taken from the last segment of the primary storage path, but only
            // when it parses as an integer. For example, "/storage/emulated/0" gives "0", and the
            // entry becomes the emulated target plus "/0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final String path = Environment
                        .getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            if (TextUtils.isEmpty(rawUserId)) {
                availableStorageDirs.add(rawEmulatedStorageTarget);
            } else {
                availableStorageDirs.add(rawEmulatedStorageTarget
                        + File.separator + rawUserId);
            }
        }
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            String[] rawSecondaryStorages = rawSecondaryStoragesStr
                    .split(File.pathSeparator);
            Collections.addAll(availableStorageDirs, rawSecondaryStorages);
        }
        // From Marshmallow on, everything gathered from environment variables is dropped, so only
        // the volume roots added below remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            availableStorageDirs.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strings[] = getExtSdCardPathsForActivity(mContext);
            for (String string : strings) {
                File f = new File(string);
                // A root is added only if it is not already listed and is readable as a directory.
                // On Marshmallow and later the list may end up empty, and StoragePath then returns
                // an empty string.
                if (!availableStorageDirs.contains(string)
                        && canListFiles(f))
                    availableStorageDirs.add(string);
            }
        }
        return availableStorageDirs;
    }
    public boolean canListFiles(File f) {
        try {
            // Any exception from these checks, such as a SecurityException, is treated as not
            // listable.
            if (f.canRead() && f.isDirectory()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
