package org.garnodor.cleanexpert.util;

import android.net.Uri;

import java.util.ArrayList;

public class PlayerConstants {
    /**
     * Empty until AudioFragment sets it to UtilFunctions.listOfSongs(context), after which both
     * names refer to the same list.
     */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();
    public static int SONG_NUMBER = 0;
    // Album art is this Uri with the album id appended.
    public static Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
}
