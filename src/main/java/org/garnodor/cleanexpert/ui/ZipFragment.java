/*
 * Finds .zip archives in external storage, shows them in a grid, and caches the found files in
 * ACache along with a SharedPreferences record of how many there were and when the scan ran.
 * onViewCreated creates the shared list and adapter first and then calls judge. judge either scans
 * storage and stores the result through addCache, or rebuilds the list from cached JSON entries
 * keyed "0zip", "1zip" and so on. The nested ZipAdapter draws each row and offers details,
 * sharing, deletion, and extraction into a folder under FileManager/Zip. Fragment and adapter hold
 * the same List object, so a change made by either one shows in both.
 */
package org.garnodor.cleanexpert.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.goldenprograms.filemanager.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.garnodor.cleanexpert.util.ACache;

/**
 * Fragment hosting the zip grid; all of its state is rebuilt in onViewCreated each time the view
 * is created.
 */
public class ZipFragment extends Fragment {

    ActionMode actionMode;
    int selectCount;

    private GridView mGridView;
    private ZipAdapter mAdapter;

    /**
     * The same instance is passed to ZipAdapter, so filling or shrinking it here or in the adapter
     * changes what the grid draws.
     */
    private List<File> mFiles;
    private ImageView mLoading;
    private TextView mLoadingText;
    private ACache mCache;
    /**
     * The "table" preferences store firstZip, numZip and ZipTime, which decide in judge whether to
     * rescan or read the cache.
     */
    private SharedPreferences mPreferences;
    private Gson mGson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_zip, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = view.findViewById(R.id.id_recyclerview);
        // The list must exist before the adapter is built, because the adapter keeps this
        // reference rather than a copy.
        mFiles = new ArrayList<>();
        mGson = new Gson();
        //cache
        mCache = ACache.get(getActivity());

        mAdapter = new ZipAdapter(getActivity(), mFiles);
        mGridView.setAdapter(mAdapter);


        // Runs after setAdapter so that the notifyDataSetChanged in judge reaches an adapter
        // already attached to the grid.
        judge();
    }


    /**
     * Picks between a fresh storage scan and restoring the cache, based on the three stored
     * preference values.
     */
    private void judge() {
        try {
            mPreferences = getActivity().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception e) {

        }
        // The defaults (true, 0, 0) make the first launch take the scan branch.
        boolean firstZip = mPreferences.getBoolean("firstZip", true);
        int numZip = mPreferences.getInt("numZip", 0);
        long lastZipTime = mPreferences.getLong("ZipTime", 0);
        long curTime = System.currentTimeMillis();
        // Example: with a scan 25 hours ago, runTime is 90,000,000 ms, which is at least
        // 86,400,000, so a rescan happens. With lastZipTime 0, runTime equals the whole current
        // epoch time.
        long runTime = curTime - lastZipTime;
        // rescan when the cached list is missing or older than one day
        if (firstZip == true || ((lastZipTime == 0) | (runTime >= 24 * 60 * 60 * 1000))) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Lowercasing before the suffix test means "Backup.ZIP" matches as well as
                    // "backup.zip".
                    if (pathname.getName().toLowerCase().endsWith(
                            Zip_Extensions))
                        return true;
                    return false;
                }
            };
            List<File> zipFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), filter);
            // A null result, such as from an unreadable directory, leaves the list empty instead
            // of throwing.
            if (zipFiles != null) {
                mFiles.addAll(zipFiles);
            }
            // Redraw first, then serialize exactly the list just shown so the cache indices match
            // the grid positions.
            mAdapter.notifyDataSetChanged();
            addCache();
        } else {
            // Reads keys "0zip" up to numZip-1. Entries that are missing, because they expired or
            // were removed, are skipped, so the list can end up shorter than numZip.
            for (int i = 0; i < numZip; i++) {

                String strData = mCache.getAsString(String.valueOf(i) + "zip");
                if (strData != null) {
                    // Each cached string is Gson JSON of a File and is turned back into a File
                    // object here.
                    File zipFile = mGson.fromJson(strData, File.class);
                    mFiles.add(zipFile);
                }
            }
        }
    }

    /**
     * Stores one JSON string per file under key "<index>zip" with a lifetime value of 86,400, then
     * records the count and time. Example: three files give keys 0zip, 1zip and 2zip, and numZip
     * is 3.
     */
    private void addCache() {
        ArrayList<String> cacheData = new ArrayList<>();
        for (int i = 0; i < mFiles.size(); i++) {
            String strData = mGson.toJson(mFiles.get(i));
            cacheData.add(strData);
        }
        for (int i = 0; i < cacheData.size(); i++) {
            mCache.put(String.valueOf(i) + "zip", cacheData.get(i), 24 * 60 * 60 * 1);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstZip", false);
        editor.putInt("numZip", cacheData.size());
        editor.putLong("ZipTime", System.currentTimeMillis());
        // commit writes synchronously, so the flag, count and time are saved before judge returns.
        editor.commit();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * BaseAdapter over the shared file list. Because the class is static, it holds its own
     * context, Gson and cache rather than reaching into the fragment.
     */
    public static class ZipAdapter extends BaseAdapter {

        private List<File> mDatas;
        private OnItemClickListener mOnItemClickListener;
        Context context;
        ImageView show_image;
        Context mContext;
        TextView tv;
        ImageView more_document;
        private Gson mGson;
        private ACache mCache;
        LinearLayout cardview;
        TextView file_zip_delete;
        LinearLayout mLayout;
        ProgressDialog progressDialog;

        public ZipAdapter(Context context, List<File> datas) {
            mDatas = datas;
            mContext = context;
            mGson = new Gson();
            // If ACache.get throws, mCache stays null, and the later delete and rename paths that
            // use it would then fail.
            try {
                mCache = ACache.get(context);
            } catch (Exception e) {

            }
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored. The view fields
            // therefore always hold the most recently built row, and each listener captures its
            // own final position instead.
            View view = LayoutInflater.from(mContext).inflate(R.layout.zip_item, parent, false);

            tv = view.findViewById(R.id.item_zip_name);
            more_document = view.findViewById(R.id.more_zip);
            show_image = view.findViewById(R.id.show_image);
            cardview = view.findViewById(R.id.cardview);

            tv.setText(mDatas.get(position).getName());
            more_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The menu listener is attached after show(), which still works because
                        // item clicks can only arrive later.
                        PopupMenu popupMenu = new PopupMenu(mContext, v);
                        popupMenu.getMenuInflater().inflate(R.menu.first_more, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.details) {

                                    ShowDetail(position);
                                } else if (itemId == R.id.share) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("application/zip");
                                    File f = mDatas.get(position);
                                    Uri uri = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", f);
                                    } else {
                                        uri = Uri.fromFile(f);
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // NEW_TASK is needed if mContext is not an Activity, since
                                    // starting an activity from a non-activity context requires
                                    // it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(Intent.createChooser(intent, "Share"));

                                } else if (itemId == R.id.delete) {
                                    removeData(position);
                                }

                                // Returning true marks every menu click as handled, including ids
                                // not matched above.
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File zipFile = new File(mDatas.get(position).getPath());
                    String file = zipFile.getName();
                    // Splits at the last dot. Example: "photos.backup.zip" gives index 13,
                    // fileName "photos.backup" and fileExt "zip". Scanned names end in .zip, so a
                    // dot is present.
                    int lastDotIndex = file.lastIndexOf(".");
                    String fileName = file.substring(0, lastDotIndex);
                    String fileExt = file.substring(lastDotIndex + 1, file.length());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // Inflated with a null parent because the view only becomes the AlertDialog's
                    // content through setView.
                    View dialog = inflater.inflate(R.layout.rename_file, null);
                    Button btnCancel = dialog.findViewById(R.id.btnCancle);
                    Button btnExtract = dialog.findViewById(R.id.btnExtract);
                    final EditText fileNameET = dialog.findViewById(R.id.file_name);
                    fileNameET.setText(fileName);
                    TextView filePathView = dialog.findViewById(R.id.file_path);
                    // Shows the archive's own folder as a read-only hint. The extraction target is
                    // built separately from the external storage root.
                    filePathView.setText(zipFile.getParent() + "/");
                    builder.setView(dialog);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    btnExtract.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileNameTXT = fileNameET.getText().toString().trim();
                            // The name typed in the dialog becomes the folder name under the
                            // FileManager Zip directory; an empty name extracts straight into that
                            // directory. The toast shows the folder written to.
                            new DecompressFast(mDatas.get(position).getPath(), Environment.getExternalStorageDirectory() + "/FileManager//Zip/" + fileNameTXT + "/").unzip();
                            Toast.makeText(mContext, "FileManager/Zip/" + fileNameTXT, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            // Returning true consumes the long press, so it neither falls through to the tap
            // handler nor triggers a context menu.
            cardview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });

            return view;
        }

        /**
         * Shows the name, the size text from FileUtils.getSize, the absolute path and the
         * last-modified time. The dialog is not cancelable, so only "ok" closes it.
         */
        private void ShowDetail(int position) {
            File file = mDatas.get(position);
            String size = null;
            String name = null;
            String path = null;
            String time = null;
            size = FileUtils.getSize(file);
            name = file.getName();
            path = file.getAbsolutePath();
            new AlertDialog.Builder(mContext)
                    .setTitle("Show Detail")
                    .setCancelable(false)
                    .setNegativeButton("ok", null)
                    .setMessage("\n" + "name：" + name + "\n" + "\n" + "size：" + size + "\n" + "\n" + "path：" + path + "\n" + "\n" + "time：" + TimeUtils.millis2String(file.lastModified()))
                    .show();
        }

        /**
         * Deletes the file from disk and then rebuilds the cache so that keys 0 to n-1 match the
         * shortened list. Example: with three items, deleting position 1 clears 0zip, 1zip and
         * 2zip and then writes 0zip and 1zip.
         */
        private void removeData(int position) {
            FileUtils.delete(mDatas.get(position).getAbsolutePath());

            // Clearing runs before mDatas.remove, so it also covers the last key of the old,
            // longer list.
            for (int i = 0; i < mDatas.size(); i++) {
                mCache.remove(String.valueOf(i) + "zip");
            }
            mDatas.remove(position);
            notifyDataSetChanged();

            ArrayList<String> cacheData = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                String strData = mGson.toJson(mDatas.get(i));
                cacheData.add(strData);
            }
            for (int i = 0; i < cacheData.size(); i++) {
                mCache.put(String.valueOf(i) + "zip", cacheData.get(i), 24 * 60 * 60 * 1);
            }
        }

        /**
         * Replaces the list entry at position with a File named newName + ".zip" in the same
         * folder, and overwrites that position's cache key.
         */
        private void ReName(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final EditText renameInput = new EditText(mContext);

            builder.setTitle("Rename File：")
                    .setCancelable(false)
                    .setNegativeButton("cancle", null)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String newName = renameInput.getText().toString().trim();
                            // An empty name only shows a toast. The positive button still closes
                            // the dialog.
                            if (newName.equals("")) {
                                Toast.makeText(mContext, "rename..", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                File file = new File(mDatas.get(position).getParent() + "/" + newName + ".zip");
                                mDatas.remove(position);
                                mDatas.add(position, file);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "renmae succesfully", Toast.LENGTH_SHORT).show();

                                String key = String.valueOf(position);

                                try {

                                    // The hand-built JSON object has a single "path" field and is
                                    // stored without the lifetime value used in addCache.
                                    mCache.put(key + "zip", "{\"path\":\"" + file.getAbsolutePath() + "\"}");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }).show();
        }

        /**
         * Click contract stored through setOnItemClickListener; both callbacks receive the clicked
         * view and its position.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int pos);

            void onItemLongClick(View view, int pos);
        }

        /**
         * RecyclerView holder that looks up the name, menu and linear1 views of a row once, in its
         * constructor.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            ImageView more_document;
            TextView file_zip_delete;
            LinearLayout mLayout;

            public MyViewHolder(View v) {
                super(v);
                tv = v.findViewById(R.id.item_zip_name);
                more_document = v.findViewById(R.id.more_zip);
                mLayout = v.findViewById(R.id.linear1);

            }
        }


        int selectCount;
        ActionMode actionMode;
        int countSelected;
        /**
         * Contextual action bar callback. Creating the mode resets selectCount and stores the
         * mode, and destroying it clears any selection and the stored mode.
         */
        private ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.video_context_menu, menu);


                // getItem(0) requires video_context_menu to have at least one item, otherwise it
                // throws IndexOutOfBoundsException.
                MenuItem delete = menu.getItem(0);
                delete.setTitle(delete.getTitle().toString());

                actionMode = mode;
                selectCount = 0;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed, so it is not
                // refreshed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {

                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // deselect runs only when something was selected. Clearing actionMode afterwards
                // tells later code that no mode is active.
                if (selectCount > 0) {
                    deselect();
                }
                actionMode = null;
            }
        };

        private void deselect() {
        }

    }

    /**
     * The name is lowercased before it is compared with this suffix, so the suffix must itself be
     * lowercase to match anything.
     */
    static final String Zip_Extensions = ".zip"; // 定义文件后缀
}
