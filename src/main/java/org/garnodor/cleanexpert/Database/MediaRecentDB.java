package org.garnodor.cleanexpert.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import java.io.File;

/**
 * The recently used files, in the table "recent" of the database file "recent.db".
 */
public class MediaRecentDB {

    private static final String DATABASE_NAME = "recent.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RECENT = "recent";

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public MediaRecentDB(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Rows in reverse insertion order, so the newest comes first.
     */
    public Cursor getRecentMedia() {
        return db.query(TABLE_RECENT, new String[]{"fileid", "filepath", "filename", "filetype"},
                null, null, null, null, "_id DESC");
    }

    public void deleteRecentMedia(String fileid) {
        db.delete(TABLE_RECENT, "fileid = ?", new String[]{fileid});
    }

    /**
     * Records a file the user opened, under its media-store id; a row with the same id is
     * replaced, so the file moves to the front. A file the media store doesn't know is skipped.
     */
    public static void addRecentMedia(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            MediaRecentDB recent = new MediaRecentDB(context);
            recent.open();
            String fileid = cursor.getString(0);
            String name = file.getName();
            recent.deleteRecentMedia(fileid);
            ContentValues values = new ContentValues();
            values.put("fileid", fileid);
            values.put("filepath", file.getAbsolutePath());
            values.put("filename", name);
            values.put("filetype", name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
            recent.db.insert(TABLE_RECENT, null, values);
            recent.close();
        }
        cursor.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_RECENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "fileid TEXT, filepath TEXT, filename TEXT, filetype TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
