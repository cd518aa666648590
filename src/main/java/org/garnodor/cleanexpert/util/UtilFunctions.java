package org.garnodor.cleanexpert.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class UtilFunctions {

    /**
     * Refilled in place by listOfSongs(Context), so everyone holding this list sees the new songs.
     */
    public static ArrayList<MediaItem> listOfSongs = new ArrayList<>();

    /**
     * Reads every song of the external media store into listOfSongs and returns that same list. A
     * null cursor (no media store) leaves it empty.
     */
    public static ArrayList<MediaItem> listOfSongs(Context context) {
        listOfSongs.clear();
        String[] projection = {"_data", "title", "artist", "album", "album_id"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                listOfSongs.add(new MediaItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
            }
            cursor.close();
        }
        return listOfSongs;
    }
}
