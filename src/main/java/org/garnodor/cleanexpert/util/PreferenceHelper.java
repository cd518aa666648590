/*
 * Wraps one private SharedPreferences file behind static string, int and boolean getters and
 * setters plus contains, remove and clear. Each call resolves the context through the application
 * class. Writes go through an editor and commit, which blocks the calling thread until the write
 * completes.
 */
package org.garnodor.cleanexpert.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.garnodor.cleanexpert.MyApplication;

/**
 * Every method reopens the same named private file, so all callers share one key
 * space. Keys are not namespaced by type.
 */
public class PreferenceHelper {

    /**
     * Every method reassigns this before using it, so it holds the handle from the latest call;
     * reading it before any helper has run gives null.
     */
    public static SharedPreferences AppPreference;

    public static void putString(String key, String value){
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = AppPreference.edit();
        prefsPrivateEditor.putString(key, value);
        // commit writes on the calling thread before returning.
        prefsPrivateEditor.commit();
    }

    public static String getString(String key, String defValue) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        // Returns defValue when the key is absent; a key stored with another type, for example by
        // putInt, makes this throw ClassCastException.
        return AppPreference.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = AppPreference.edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    public static int getInt(String key, int defValue) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        // The same type rule applies: a string stored by putString under this key throws instead
        // of returning defValue.
        return AppPreference.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = AppPreference.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        return AppPreference.getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);

        // Matches a key of any stored type, so a key set by putBoolean also counts here.
        if (AppPreference.contains(key)) {
            return true;
        }

        return false;
    }

    public static void remove(String key) {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = AppPreference.edit();
        prefsPrivateEditor.remove(key);
        // Removing a key that is not present changes nothing.
        prefsPrivateEditor.commit();
    }

    public static void clearPreference() {
        AppPreference = MyApplication.getContext().getSharedPreferences("UltimateFileHiderPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = AppPreference.edit();
        // Erases all keys in the file, whatever caller or type wrote them.
        prefsPrivateEditor.clear().commit();
    }
}
