// Stand-in for the device's media store, for tests and the start example only: Robolectric has
// no media provider. It answers from the files under Environment.getExternalStorageDirectory().
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

/**
 * Authority "media". Tables: external/audio/media, external/images/media, external/video/media
 * (chosen by file extension) and external/file (every file), each also as .../<id> for one row.
 * Rows are built from the storage tree on every query, so they always match the files on disk.
 * A one-row URI also opens that row's file.
 */
public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        int n = segments.size();
        String id = null;
        if (n > 0 && TextUtils.isDigitsOnly(segments.get(n - 1))) {
            id = segments.get(--n);
        }
        List<String> extensions;
        switch (TextUtils.join("/", segments.subList(0, n))) {
            case "external/audio/media":
                extensions = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "opus");
                break;
            case "external/images/media":
                extensions = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
                break;
            case "external/video/media":
                extensions = Arrays.asList("mp4", "mkv", "avi", "3gp", "mov", "flv", "wmv", "webm", "divx");
                break;
            case "external/file":
                extensions = null;
                break;
            default:
                return null;
        }
        // Only "_data=?" and "_id=?" are honoured; any other selection (e.g. "mime_type!=0") and
        // the sort order are ignored.
        String data = null;
        if (selection != null && selectionArgs != null && selectionArgs.length > 0) {
            if (selection.replace(" ", "").equals("_data=?")) {
                data = selectionArgs[0];
            } else if (selection.replace(" ", "").equals("_id=?")) {
                id = selectionArgs[0];
            }
        }
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "title",
                "_display_name", "mime_type", "artist", "album", "album_id", "size", "date_modified"};
        MatrixCursor cursor = new MatrixCursor(columns);
        ArrayDeque<File> folders = new ArrayDeque<>();
        folders.add(Environment.getExternalStorageDirectory());
        while (!folders.isEmpty()) {
            File[] files = folders.poll().listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                    continue;
                }
                String path = file.getAbsolutePath();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                // The id is stable for a path, so ".../<id>" finds the same file again.
                long fileId = path.hashCode() & 0x7fffffff;
                if ((extensions != null && !extensions.contains(ext))
                        || (id != null && !id.equals(String.valueOf(fileId)))
                        || (data != null && !data.equals(path))) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns) {
                    switch (column) {
                        case "_id":
                            row.add(fileId);
                            break;
                        case "_data":
                            row.add(path);
                            break;
                        case "title":
                            row.add(dot > 0 ? name.substring(0, dot) : name);
                            break;
                        case "_display_name":
                            row.add(name);
                            break;
                        case "mime_type":
                            row.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                            break;
                        case "artist":
                            row.add(MediaStore.UNKNOWN_STRING);
                            break;
                        case "album":
                            // Like the real store, an untagged file's album is its folder's name.
                            row.add(file.getParentFile().getName());
                            break;
                        case "album_id":
                            row.add((long) (file.getParent().hashCode() & 0x7fffffff));
                            break;
                        case "size":
                            row.add(file.length());
                            break;
                        case "date_modified":
                            row.add(file.lastModified() / 1000);
                            break;
                        default:
                            row.add(null);
                            break;
                    }
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes the files of the rows a query would give. Only a one-row URI or a "_data=?" /
     * "_id=?" selection deletes anything, so an ignored selection never empties a whole table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean oneRow = uri.getLastPathSegment() != null && TextUtils.isDigitsOnly(uri.getLastPathSegment());
        boolean byArgument = selection != null && selectionArgs != null && selectionArgs.length > 0
                && selection.replace(" ", "").matches("_(data|id)=\\?");
        if (!oneRow && !byArgument) {
            return 0;
        }
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (cursor != null && cursor.moveToNext()) {
            if (new File(cursor.getString(0)).delete()) {
                count++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * The file of a one-row URI (e.g. content://media/external/file/<id>), read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
