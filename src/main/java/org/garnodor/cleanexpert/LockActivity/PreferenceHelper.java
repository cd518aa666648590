/*
 * Static helpers read and write one private SharedPreferences file named by PREF_NAME, opening it
 * again on every call, so each method works from any Context and needs no setup. Reads pick the
 * typed getter from a Class token, while writes pick it from the value's runtime type. Writes use
 * commit, which blocks until the file is saved. The lock screens share their on/off flag, security
 * question, answer and password through this one file, so clearPreference removes all of them
 * together.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Each method reassigns this, so it only holds whichever file the latest call opened.
     */
    public static SharedPreferences AppPreference;
    /**
     * This is not final, so changing it sends every later read and write to a different file.
     */
    public static String PREF_NAME = "LockDemo";
    public static String PREF_KEY_ONOFF_ENABLED = "IS_ONOFF_ENABLED";
    public static final String SWITCH_TYPE = "sw_type";
    public static final String RESPONSE_TYPE = "type";
    public static final String RESPONSE_TITLE = "title";
    private static PreferenceHelper instance;

    public PreferenceHelper(Context context) {
    }

    public static boolean getValueBoolean(Context context, String key, boolean defValue) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getBoolean(key, defValue);
    }

    public static void setValueBoolean(Context context, String key, boolean value) {
        AppPreference = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean contains(Context context, String key) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.contains(key);
    }

    public static void clearPreference(Context context) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        AppPreference.edit().clear().commit();
    }

    /**
     * use this method to get instance of this class.
     */
    public static PreferenceHelper getInstance(Context context) {
        // One shared instance is created lazily. The constructor keeps nothing, so the Context
        // only matters for the null check on the first call, and later calls return the cached
        // object even when given a null Context.
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException(PreferenceHelper.class
                        .getSimpleName()
                        + " is not initialized, call getInstance(Context) with a VALID Context first.");
            }
            instance = new PreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static Object getValueFromPreference(Context context, Class<?> type,
                                                String key, Object object) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Types are tested in the order String, Integer, Long, Float, Boolean, and any other Class
        // returns null. The numeric and Boolean branches unbox the default, so a null default only
        // suits String, where a missing key gives back null.
        if (String.class.isAssignableFrom(type)) {
            return prefs.getString(key, (String) object);
        } else if (Integer.class.isAssignableFrom(type)) {
            return prefs.getInt(key, (Integer) object);
        } else if (Long.class.isAssignableFrom(type)) {
            return prefs.getLong(key, (Long) object);
        } else if (Float.class.isAssignableFrom(type)) {
            return prefs.getFloat(key, (Float) object);
        } else if (Boolean.class.isAssignableFrom(type)) {
            return prefs.getBoolean(key, (Boolean) object);
        }
        return null;
    }

    public static boolean saveToPreference(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A value of any other type, including null, adds nothing, yet commit still runs and its
        // result is returned.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        return editor.commit();
    }
}
