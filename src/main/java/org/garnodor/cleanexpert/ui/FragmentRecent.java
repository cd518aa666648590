/*
 * Shows recently opened files in a three-column grid and opens one when it is tapped. The entries
 * live in the static list Recent_Adapter.mFragmentRecent_recent, which the static mGetRecent
 * refills in place from MediaRecentDB. mGetRecent needs Recent_context, so onCreateView must run
 * before it is called. onClick picks a viewer by the entry's extension and builds a MediaStore URI
 * from the entry's id. RecentDeleteAsyncTask drops the selected entries from the database, reloads
 * the list and installs a new adapter.
 */
package org.garnodor.cleanexpert.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goldenprograms.filemanager.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.garnodor.cleanexpert.Database.MediaRecentDB;

public class FragmentRecent extends Fragment implements Recent_Adapter.Listener {

    /**
     * Base MediaStore files URI. An entry's id is appended after a slash to address its row, for
     * example ".../files/42".
     */
    Uri uri = MediaStore.Files.getContentUri("external");
    RecyclerView listView;
    /**
     * Application context held statically so the static mGetRecent can open the database. It is
     * null until onCreateView has run.
     */
    static Context Recent_context;
    TextView tv_Empty_Data;
    public static Recent_Adapter recent_adapter;

    public FragmentRecent() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewM = inflater.inflate(R.layout.fragment_menu_container, container, false);

        listView = viewM.findViewById(R.id.list);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        tv_Empty_Data = viewM.findViewById(R.id.tv_empty_data);
        // Set before mGetRecent so the database can be opened. The adapter then wraps the same
        // static list that was just filled.
        Recent_context = getContext().getApplicationContext();
        mGetRecent();
        recent_adapter = new Recent_Adapter(this, Recent_Adapter.mFragmentRecent_recent);
        listView.setAdapter(recent_adapter);
        // The empty message stays hidden here, and onResume decides whether it shows.
        tv_Empty_Data.setVisibility(View.GONE);
        return viewM;
    }

    /**
     * Reloads the list, so a file opened from another screen shows on coming back.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGetRecent();
        // The adapter holds the same list object that mGetRecent just refilled, so notifying it is
        // enough to redraw.
        listView.getAdapter().notifyDataSetChanged();
        tv_Empty_Data.setText("Empty Recents");
        tv_Empty_Data.setVisibility(Recent_Adapter.mFragmentRecent_recent.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static void mGetRecent() {
        Recent_Adapter.mFragmentRecent_recent.clear();
        int recent_limit = 0;
        MediaRecentDB file_recent = new MediaRecentDB(Recent_context);
        file_recent.open();
        Cursor mCursor = file_recent.getRecentMedia();
        // Keeps at most 50 existing entries; older and missing ones are removed from the database
        try {
            // On an empty cursor moveToFirst fails, the read in the inner try throws and is
            // swallowed, and moveToNext ends the loop, so the list stays empty.
            mCursor.moveToFirst();
            do {
                // Only entries whose file exists count toward the limit. For example, with 60 rows
                // of which 5 point to missing files, 50 existing entries are shown in cursor order
                // and the other 10 rows are deleted, either as missing or as over the limit.
                if (recent_limit >= 50) {
                    file_recent.deleteRecentMedia(mCursor.getString(mCursor.getColumnIndex("fileid")));
                } else {
                    try {
                        if (new File(mCursor.getString(mCursor.getColumnIndex("filepath"))).exists()) {
                            // A row that fails to read, such as a fileid that Long.valueOf can't
                            // parse, is skipped without being deleted.
                            Recent_Adapter.mFragmentRecent_recent.add(new Document(Long.valueOf(mCursor.getString(mCursor.getColumnIndex("fileid"))),
                                    mCursor.getString(mCursor.getColumnIndex("filename")),
                                    mCursor.getString(mCursor.getColumnIndex("filetype"))));
                            recent_limit++;
                        } else {
                            file_recent.deleteRecentMedia(mCursor.getString(mCursor.getColumnIndex("fileid")));
                        }
                    } catch (Exception e) {
                    }
                }
            } while (mCursor.moveToNext());
        } catch (Exception e) {
        }
        mCursor.close();
        file_recent.close();
    }

    /**
     * Returns the "_data" path that MediaStore holds for a content URI, or null when the lookup
     * throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String str = null;
        // Before KITKAT the given URI itself is queried and the first row's path is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Cursor cursor;
            String realPath;
            try {
                String[] proj = new String[]{"_data"};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                realPath = cursor.getString(column_index);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                return str;
            }
            return realPath;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return str;
        } else {

            Cursor cursor;
            try {
                // From KITKAT on, the id is the text after the first colon of wholeID, looked up
                // by _id among external MediaStore images.
                String wholeID = "";
                String id = wholeID.split(":")[1];
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_id=?", new String[]{id}, null);
                String filePath = "";
                int columnIndex = cursor.getColumnIndex("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
                str = filePath;
                return str;
            } catch (Exception e) {
                return str;
            }
        }
    }

    public void onClick(int position) {
        // While any item is selected, a tap toggles that item's selection instead of opening it.
        if (recent_adapter.getSelectedIndices().size() > 0) {
            recent_adapter.toggleSelected(position);
            return;
        }
        Intent mPlayIntent;
        String filePath = null;
        String mime_type = null;
        Cursor mCursor;
        // The type includes the leading dot and is lower-cased, so ".MP4" matches ".mp4". Types
        // not listed fall through with no action.
        switch (Recent_Adapter.mFragmentRecent_recent.get(position).getType().toLowerCase()) {
            case ".mp3":
            case ".wav":
            case ".jpeg":
            case ".png":
            case ".gif":
            case ".img":
            case ".tiff":
            case ".bmp":
            case ".jpg":
                // Audio and image entries are not opened from here.
                return;
            case ".mp4":
            case ".mkv":
            case ".avi":
            case ".flv":
            case ".wmv":
            case ".mov":
            case ".3gp":
            case ".divx":

                String videos =

                        this.uri + "/" + Recent_Adapter.mFragmentRecent_recent.get(position).getDataId();

                mPlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videos));

                mPlayIntent.setDataAndType(Uri.parse(videos), "video/*");

                startActivity(mPlayIntent);
                break;
            case ".zip":
            case ".rar":
                mCursor = this.getActivity().getContentResolver().query(

                        Uri.parse(

                                this.uri + "/" + Recent_Adapter.mFragmentRecent_recent.get(position).getDataId()),

                        null,
                        null,
                        null,
                        "title ASC");
                mCursor.moveToFirst();
                do {
                    try {
                        filePath = mCursor.getString(mCursor.getColumnIndex("_data"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mCursor.moveToNext());
                mCursor.close();
                if (filePath != null) {
                    try {
                        new File(filePath);
                        if ( filePath.endsWith(".zip")){
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                }
                break;
            case ".txt":
            case ".pdf":
            case ".docx":
            case ".doc":
            case ".xls":
            case ".xlsx":
            case ".ppt":
            case ".pptx":
            case ".html":
            case ".xml":
            case ".css":
            case ".psd":
            case ".svg":
                String fileNameToBeOpen = this.uri + "/" + Recent_Adapter.mFragmentRecent_recent.get(position).getDataId();

                // The row is queried with "mime_type!=0". After the loop, mime_type and filePath
                // hold the last row's values, and a failed read leaves the earlier values in
                // place.
                mCursor = this.getActivity().getContentResolver().query(

                        Uri.parse(fileNameToBeOpen),

                        null,

                        "mime_type!=0",

                        null,

                        "title ASC");

                mCursor.moveToFirst();
                do {
                    try {
                        mime_type = mCursor.getString(mCursor.getColumnIndex("mime_type"));
                        filePath = mCursor.getString(mCursor.getColumnIndex("_data"));
                    } catch (Exception e3) {
                    }
                } while (mCursor.moveToNext());
                mCursor.close();
                // The viewer receives the content URI, not the file path, together with the MIME
                // type stored in MediaStore.
                if (filePath != null && mime_type != null) {
                    new File(filePath);
                    mPlayIntent = new Intent();
                    mPlayIntent.setAction(Intent.ACTION_VIEW);
                    mPlayIntent.setDataAndType(Uri.parse(fileNameToBeOpen), mime_type);
                    this.startActivity(mPlayIntent);
                    break;
                }
                break;
        }
    }

    public void onLongClick(int position) {
    }

    public void onSelectionChanged(int nbrSelected) {
    }

    /**
     * Removes the selected entries from the recent database off the UI thread. Afterwards, on the
     * UI thread, it closes the dialog and refreshes the grid.
     */
    public class RecentDeleteAsyncTask extends AsyncTask<String, Integer, String> {
        Context context;
        Dialog dialog = null;
        TextView showPr = null;

        RecentDeleteAsyncTask(Context context, TextView showPr, Dialog dialog) {
            this.context = context;
            this.showPr = showPr;
            this.dialog = dialog;
        }

        protected void onPreExecute() {
        }


        protected void onProgressUpdate(Integer... progress) {
            // Shows the last reported value as a percentage, so 40 becomes "40%", and only when a
            // TextView was given.
            String currentProgress = progress[progress.length - 1].toString();
            if (this.showPr != null) {
                this.showPr.setText(currentProgress + "%");
            }
        }


        protected String doInBackground(String... params) {
            List<Integer> selectedIndices = FragmentRecent.recent_adapter.getSelectedIndices();
            // Indices are taken highest first. The in-memory list is not changed in this loop, so
            // each index still points at the entry it selected. A database connection is opened
            // and closed for each entry.
            Collections.sort(selectedIndices, Collections.reverseOrder());
            for (int i = 0; i < selectedIndices.size(); i++) {

                MediaRecentDB recentTempDb = new MediaRecentDB(FragmentRecent.this.getContext());
                recentTempDb.open();

                recentTempDb.deleteRecentMedia(String.valueOf(Recent_Adapter.mFragmentRecent_recent.get(selectedIndices.get(i).intValue()).getDataId()));
                recentTempDb.close();
                FragmentRecent.getRealPathFromUri(FragmentRecent.this.getContext(), Uri.parse(MediaStore.Files.getContentUri("external").toString() + "/" + Recent_Adapter.mFragmentRecent_recent.get(selectedIndices.get(i).intValue()).getDataId()));
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog may be null or already dismissed, and any exception from dismiss is
                // ignored.
                this.dialog.dismiss();
            } catch (Exception e) {
            }
            // Selection is cleared before the reload. mGetRecent then refills the list from the
            // database, so deleted entries disappear.
            FragmentRecent.recent_adapter.clearSelected();
            FragmentRecent.mGetRecent();
            if (Recent_Adapter.mFragmentRecent_recent.size() != 0) {
                if (FragmentRecent.this.listView.getVisibility() == View.GONE) {
                    FragmentRecent.this.listView.setVisibility(View.VISIBLE);
                    FragmentRecent.this.tv_Empty_Data.setVisibility(View.GONE);
                }
                // A new adapter is built over the refilled list and set on the grid, replacing the
                // static reference.
                FragmentRecent.recent_adapter = new Recent_Adapter(FragmentRecent.this, Recent_Adapter.mFragmentRecent_recent);
                FragmentRecent.this.listView.setAdapter(FragmentRecent.recent_adapter);
                return;
            }
            // With no entries left, the grid is hidden and the empty message is shown.
            FragmentRecent.this.listView.setVisibility(View.GONE);
            FragmentRecent.this.tv_Empty_Data.setText("Empty Recents");
            FragmentRecent.this.tv_Empty_Data.setVisibility(View.VISIBLE);
        }
    }
}
