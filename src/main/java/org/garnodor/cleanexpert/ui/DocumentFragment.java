/*
 * Finds every file under external storage whose name ends in .txt, .pdf or .doc and lists it by
 * name in a grid, where a tap opens it in another app, a long press starts a multi-select action
 * mode for bulk delete or share, and a per-item popup offers delete, share and details. The
 * adapter's listeners and the action-mode callback share fileList, selectedDocs, countSelected and
 * actionMode, so selection state lives on the fragment, not in the adapter. Deletes go through
 * DeleteTask or the popup, clear media store entries through scanFile, and then rebuild the list
 * with ScanTask from the static root.
 */
package org.garnodor.cleanexpert.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.goldenprograms.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.garnodor.cleanexpert.Database.MediaRecentDB;
import org.garnodor.cleanexpert.ui.view.FileItem;

public class DocumentFragment extends Fragment {

    /**
     * Path of the item last opened, shared or deleted from the popup; each handler overwrites it
     * before use.
     */
    String filePath;
    /**
     * Static, so it outlives this fragment instance; set to the item last opened or shared from
     * the popup.
     */
    public static FileItem document;
    File myFile;
    GridView grid_doc;
    /**
     * Set in onViewCreated and read again by ScanTask, so a rescan starts from the same storage
     * root.
     */
    static File root;
    DocumentAdapter adapter;
    ProgressDialog progressDialog;
    ProgressDialog progress_msg;
    SwipeRefreshLayout swipeRefreshLayout;
    ActionBar actionBar;

    /**
     * Kept equal to the number of flagged items by toggleSelection; a value above zero means taps
     * toggle selection instead of opening files.
     */
    int countSelected;
    ArrayList<FileItem> fileList;

    /**
     * Null whenever no selection mode is open; click handlers test this before starting one, and
     * onDestroyActionMode resets it.
     */
    ActionMode actionMode;
    /**
     * Overwritten for each selected file in shareDoc, so afterwards it holds the path of the last
     * one.
     */
    String d_path;
    /**
     * These three are filled by Detail_Document each time the details dialog is built.
     */
    public TextView txtNameDetail_video;
    public TextView txtPathDetail_video;
    public TextView txtSizeDetail_video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.document_new,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built around this same list object, so the entries Search_Dir adds below
        // are what the grid shows.
        fileList = new ArrayList<>();
        grid_doc = view.findViewById(R.id.main_recycler_view);
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        adapter = new DocumentAdapter(getActivity(), fileList);
        grid_doc.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The first walk runs on the UI thread; later rescans use ScanTask instead.
        Search_Dir(root);
    }


    /**
     * Items chosen in the current action mode, in the order they were picked; shareDoc and
     * DeleteTask read it.
     */
    ArrayList<FileItem> selectedDocs = new ArrayList<>();

    /**
     * Flips the item's flag and keeps selectedDocs and countSelected in step with it.
     */
    private void toggleSelection(int position) {

        fileList.get(position).isSelected = !fileList.get(position).isSelected;

        if (fileList.get(position).isSelected) {
            selectedDocs.add(fileList.get(position));
            countSelected = countSelected + 1;

        } else {
            // ArrayList.remove(Object) drops the first element equal to this item.
            selectedDocs.remove(fileList.get(position));
            countSelected = countSelected - 1;
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Shared by the tap and long-press handlers; startActionMode runs onCreateActionMode before
     * the handler's own toggleSelection call.
     */
    private ActionMode.Callback callback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode1, Menu menu) {

            actionMode1.getMenuInflater().inflate(R.menu.document_context_menu, menu);
            MenuItem d = menu.getItem(0);
            d.setTitle(d.getTitle().toString());
            actionMode = actionMode1;

            // The reset happens as the mode opens and before the first toggle, so the item that
            // opened the mode is counted as 1.
            countSelected = 0;
            selectedDocs.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode1, Menu menu) {
            // False tells the platform the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.doc_d:
                    deleteDoc(actionMode);
                    break;
                case R.id.doc_share:
                    shareDoc(actionMode);
                    break;
            }

            // Returns true for every item, so the click counts as handled even for ids not in the
            // switch.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // The toolbar hidden by the long-press path is restored whenever the mode ends.
            if (countSelected > 0) {
                deselectAll();
            }
            DisplayActivity.toolbar.setVisibility(View.VISIBLE);
            // Clearing the field makes the next tap or long press open a fresh mode.
            DocumentFragment.this.actionMode = null;
        }
    };

    /**
     * Sends every selected file in one ACTION_SEND_MULTIPLE intent, then closes the mode, which
     * clears the flags through onDestroyActionMode.
     */
    private void shareDoc(ActionMode actionMode) {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for (int i = 0; i < selectedDocs.size(); i++) {
            // Items stay flagged while they are in selectedDocs, because toggling one off removes
            // it.
            if (selectedDocs.get(i).isSelected) {

                d_path = selectedDocs.get(i).getPathFile();
                File file = new File(d_path);
                // From API 24 a content URI from FileProvider is used; older versions get a plain
                // file URI.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file)
                        : Uri.fromFile(file);

                uris.add(uri);
            }
        }


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The type comes from the last selected file only: picking a.txt then b.pdf sends both as
        // application/pdf.
        if (d_path.endsWith(".txt")) {
            shareIntent.setType("text/plain");
        } else if (d_path.endsWith(".doc")) {
            shareIntent.setType("application/msword");
        } else if (d_path.endsWith(".pdf")) {
            shareIntent.setType("application/pdf");
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser gets an empty title.
        startActivity(Intent.createChooser(shareIntent, ""));
        adapter.notifyDataSetChanged();
        actionMode.finish();
    }


    /**
     * Asks for confirmation and then runs DeleteTask over selectedDocs.
     */
    private void deleteDoc(ActionMode actionMode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are You Sure Want To Delete ?");
        builder.setTitle("Delete File");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is replaced after show() because dialog buttons exist only once the dialog
        // is shown, and a click here does not dismiss the dialog by itself.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The task reads selectedDocs, not the isSelected flags. Finishing the action
                // mode right after this clears the flags through deselectAll, but selectedDocs
                // keeps its items, so the task still sees them.
                new DeleteTask().execute();
                alertDialog.dismiss();
                actionMode.finish();
            }
        });
        // Cancelling also ends the mode, which clears every flag and the count.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                actionMode.finish();
            }
        });


    }

    /**
     * Only clears flags and the count. selectedDocs is emptied separately, when the next mode
     * starts and in DeleteTask.onPostExecute.
     */
    private void deselectAll() {
        // Walks the whole fileList, not just selectedDocs, so every flag is cleared.
        for (int i = 0, l = fileList.size(); i < l; i++) {
            fileList.get(i).isSelected = false;
        }
        countSelected = 0;
        adapter.notifyDataSetChanged();

    }




    /**
     * Binds FileItem entries to cards and attaches the open, select and popup listeners to each
     * card.
     */
    public class DocumentAdapter extends BaseAdapter {

        Context context;
        ViewHolder viewHolder;
        ArrayList<FileItem> filelist;

        public DocumentAdapter(Context context, ArrayList<FileItem> filelist) {
            this.context = context;
            this.filelist = filelist;
        }

        @Override
        public int getCount() {
            return this.filelist.size();
        }

        @Override
        public Object getItem(int i) {
            return fileList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, which is all the grid needs here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh holder is made each call but replaced by the tagged one when the view is
            // recycled, so the finds happen once per view.
            viewHolder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.doc_adapter, viewGroup, false);
                viewHolder.textView_doc = view.findViewById(R.id.doc_tv);
                viewHolder.show_image = view.findViewById(R.id.show_image);
                viewHolder.cardView = view.findViewById(R.id.cardview);
                viewHolder.more_document = view.findViewById(R.id.more_document);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Listeners below capture position i, and they are set again on every bind, so a
            // recycled card acts on its current item.
            viewHolder.textView_doc.setText(filelist.get(i).getName());

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a selection open, a tap behaves like a long press on this card.
                    if (countSelected > 0) {
                        if (actionMode == null) {
                            actionMode = getActivity().startActionMode(callback);
                        }
                        toggleSelection(i);
                        actionMode.setTitle(countSelected + " Selected");
                        // Deselecting the last item closes the mode.
                        if (countSelected == 0) {
                            actionMode.finish();
                        }
                    } else if (countSelected == 0) {

                        filePath = fileList.get(i).getPathFile();
                        document = fileList.get(i);
                        myFile = new File(document.getPathFile());
                        Intent a = new Intent(Intent.ACTION_VIEW);
                        String url = fileList.get(i).getName();
                        // The text after the last dot is the extension: "notes.v2.pdf" gives
                        // "pdf", so application/pdf; a name with no dot gives index -1 + 1 = 0, so
                        // the whole name.
                        String extension = url.substring(url.lastIndexOf(".") + 1);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        // The authority is the app's package name plus ".provider".
                        Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                getActivity().getPackageName() + ".provider",
                                myFile);

                        a.setDataAndType(uri, mimeType);
                        a.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Read and write access is granted to every activity that can handle this
                        // intent, on top of the intent flag.
                        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(a, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The opened file is recorded in the recent-media store before the viewer
                        // starts.
                        MediaRecentDB.addRecentMedia(getActivity(), myFile);
                        startActivity(a);

                    }

                }
            });
            viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The toolbar is hidden only when this press opens a new mode;
                    // onDestroyActionMode shows it again.
                    if (actionMode == null) {
                        DisplayActivity.toolbar.setVisibility(View.GONE);
                        actionMode = getActivity().startActionMode(callback);
                    }
                    // First long press: count goes 0 to 1, title "1 Selected"; a second long press
                    // on the same card brings it to 0 and finishes the mode.
                    toggleSelection(i);
                    actionMode.setTitle(countSelected + " Selected");
                    if (countSelected == 0) {
                        actionMode.finish();
                    }

                    return true;
                }
            });
            viewHolder.more_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        // Any exception while building or showing the popup is caught and logged.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.getMenuInflater().inflate(R.menu.first_more, popupMenu.getMenu());
                        popupMenu.show();

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.delete:

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage("          Are You Sure Want To Delete ?");
                                        builder.setTitle("Delete Document File");
                                        builder.setIcon(R.drawable.ic_delete_black_24dp);
                                        builder.setPositiveButton("OK", null);
                                        builder.setNegativeButton("Cancel", null);
                                        final AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Deletes only the card at position i, without
                                                // touching the selection.
                                                filePath = fileList.get(i).getPathFile();
                                                File file = new File(filePath);
                                                String path = filePath;
                                                // Primary storage files get a media scan and then
                                                // the plain delete below.
                                                if (path.startsWith("/storage/emulated/0/")) {
                                                    scanFile(new File(path));
                                                } else if (path.startsWith(checkSDCARD(getActivity()) + "/")) {
                                                    // Below API 24 only a scan is done here; the plain
                                                    // delete below removes the file.
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                        scanFile(new File(path));
                                                    } else {
                                                        try {
                                                            File fileToDelete = new File(path);

                                                            // When StorageHelper.deleteFile returns true, a
                                                            // toast is shown, the file is scanned, and a direct
                                                            // delete is also tried; exceptions in this block are
                                                            // dropped silently.
                                                            if (StorageHelper.deleteFile(getActivity(), fileToDelete)) {
                                                                Toast.makeText(getActivity(), "Done...", Toast.LENGTH_SHORT).show();
                                                                scanFile(fileToDelete);
                                                                if (fileToDelete.delete()) {
                                                                    scanFile(fileToDelete);
                                                                }
                                                            } else Toast.makeText(getActivity(), "Error...", Toast.LENGTH_SHORT).show();

                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }
                                                // After deleting, the list is rebuilt by ScanTask,
                                                // which rescans the whole tree off the UI thread.
                                                file.delete();
                                                alertDialog.dismiss();
                                                // The rescan replaces fileList and the adapter when
                                                // it finishes.
                                                new ScanTask().execute();
                                                // Success is judged only by whether the file still
                                                // exists after the delete.
                                                Toast.makeText(getActivity(), file.exists() ? "Error..." : "Delete Successfully", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.dismiss();
                                            }
                                        });


                                        break;
                                    case R.id.share:

                                        // Shares one file through ACTION_SEND with a single stream
                                        // extra.
                                        filePath = fileList.get(i).getPathFile();
                                        document = fileList.get(i);
                                        myFile = new File(document.getPathFile());
                                        File file = new File(filePath);
                                        Uri uri;
                                        Intent intent_share = new Intent();
                                        // Same URI choice as shareDoc: a FileProvider URI from API
                                        // 24, a file URI before.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                                        } else uri = Uri.fromFile(file);
                                        // Each package matched here gets read and write access to
                                        // the URI.
                                        List<ResolveInfo> resInfoList1 = getActivity().getPackageManager().queryIntentActivities(intent_share, PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo resolveInfo : resInfoList1) {
                                            String packageName = resolveInfo.activityInfo.packageName;
                                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        }
                                        intent_share.setAction(Intent.ACTION_SEND);
                                        // The same extension-to-type mapping as shareDoc, applied
                                        // to this one path.
                                        if (filePath.endsWith(".txt")) {
                                            intent_share.setType("text/plain");
                                        } else if (filePath.endsWith(".doc")) {
                                            intent_share.setType("application/msword");
                                        } else if (filePath.endsWith(".pdf")) {
                                            intent_share.setType("application/pdf");
                                        }
                                        intent_share.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(intent_share, ""));
                                        // The toast shows the full path, since File.toString
                                        // returns it.
                                        Toast.makeText(getActivity(), "share.. " + myFile, Toast.LENGTH_SHORT).show();

                                        break;
                                    case R.id.details:
                                        Detail_Document();
                                        break;


                                }
                                return true;
                            }
                            // Fills the detail layout with the item's name, path and size and
                            // shows it as a dialog.
                            private void Detail_Document() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                View alertDialog = getLayoutInflater().inflate(R.layout.detail_video, null);
                                builder.setView(alertDialog);

                                txtNameDetail_video = alertDialog.findViewById(R.id.txtNameDetail_video);
                                txtPathDetail_video = alertDialog.findViewById(R.id.txtPathDetail_video);
                                txtSizeDetail_video = alertDialog.findViewById(R.id.txtSizeDetail_video);
                                txtPathDetail_video.setText("" + fileList.get(i).getPathFile());
                                txtNameDetail_video.setText("" + fileList.get(i).getName());
                                // Formatter.formatFileSize turns the byte count into a short
                                // human-readable size with a unit.
                                txtSizeDetail_video.setText("" + Formatter.formatFileSize(getActivity(), fileList.get(i).getLength()));
                                // The button only closes the dialog, which AlertDialog does by
                                // default.
                                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Only the three listed extensions get an icon, matching the filter in Search_Dir.
            try {
                if (filelist.get(i).getName().endsWith(".txt")) {
                    viewHolder.show_image.setImageResource(R.drawable.im_txt);
                } else if (filelist.get(i).getName().endsWith(".pdf")) {
                    viewHolder.show_image.setImageResource(R.drawable.im_pdf);
                } else if (filelist.get(i).getName().endsWith(".doc")) {
                    viewHolder.show_image.setImageResource(R.drawable.im_doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Caches the card's views so a recycled view skips findViewById.
         */
        private class ViewHolder {
            TextView textView_doc, textView_size;
            ImageView show_image, more_document;
            LinearLayout cardView;
        }
    }




    /**
     * Depth-first recursive walk that appends each matching file to fileList in place; callers
     * must set fileList before calling.
     */
    public void Search_Dir(File dir) {

        // listFiles returns null for an unreadable directory, and such a directory is skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory()) {
                    Search_Dir(files[j]);
                } else {
                    // The match is case-sensitive, so "Report.PDF" is not listed.
                    if (files[j].getName().endsWith(".txt") || files[j].getName().endsWith(".pdf") || files[j].getName().endsWith(".doc")) {
                        FileItem f = FileManager.getFileItem(files[j]);
                        fileList.add(f);
                        // Sorting after every add keeps the list ordered at each step;
                        // String.compareTo is case-sensitive, so "Zeta.txt" comes before
                        // "alpha.txt".
                        Collections.sort(fileList, new Comparator<FileItem>() {
                            @Override
                            public int compare(FileItem o1, FileItem o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Finds the root of a removable storage volume by taking the app's files dir on a secondary
     * volume and cutting off the "/Android/data" tail; returns null if none is found.
     */
    public static String checkSDCARD(Context context) {
        for (File externalFilesDir : context.getExternalFilesDirs("external")) {
            // Null entries and the primary volume's dir are skipped, so only secondary volumes are
            // considered.
            if (externalFilesDir == null || externalFilesDir.equals(context.getExternalFilesDir("external"))) {
                continue;
            }
            // For "/storage/X/Android/data/pkg/files/external" the index points at "/Android", and
            // the result is "/storage/X".
            int index = externalFilesDir.getAbsolutePath().lastIndexOf("/Android/data");
            if (index >= 0) {
                return new File(externalFilesDir.getAbsolutePath().substring(0, index)).getPath();
            }
            // A secondary dir without "/Android/data" is logged and the loop moves on to the next
            // one.
            Log.w("asd", "Unexpected external file dir: " + externalFilesDir.getAbsolutePath());
        }
        return null;
    }

    /**
     * Shows a non-cancelable spinner, deletes every file in selectedDocs, then clears the
     * selection and rescans from root through ScanTask.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog can be built here.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads selectedDocs from a background thread; it is cleared only in onPostExecute,
            // after this loop ends.
            for (int i = 0; i < selectedDocs.size(); i++) {
                String path = selectedDocs.get(i).getPathFile();
                File file = new File(path);
                // Each path follows the same branches as the popup's single delete.
                if (path.startsWith("/storage/emulated/0/")) {
                    scanFile(new File(path));
                } else if (path.startsWith(checkSDCARD(getActivity()) + "/")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        scanFile(new File(path));
                    } else {
                        try {
                            File fileToDelete = new File(path);
                            if (StorageHelper.deleteFile(getActivity(), fileToDelete)) {
                                // Toasts must be shown on the UI thread, so they are posted
                                // through runOnUiThread.
                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Done...", Toast.LENGTH_SHORT).show());
                                scanFile(fileToDelete);
                                if (fileToDelete.delete()) {
                                    scanFile(fileToDelete);
                                }
                            } else getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Error...", Toast.LENGTH_SHORT).show());

                        } catch (Exception e) {

                        }
                    }
                }
                // The plain delete runs for every path, whatever branch came before.
                file.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Emptied here because deselectAll never touches selectedDocs.
            selectedDocs.clear();
            // The rescan runs off the UI thread after the deletions finish.
            new ScanTask().execute();
            // This toast is shown without checking whether each file was actually removed.
            Toast.makeText(getActivity(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Walks the tree from root into a new list off the UI thread, behind a non-cancelable spinner,
     * then shows that list. The shown adapter keeps the old list until then.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The spinner is indeterminate and cannot be cancelled.
            progress_msg = ProgressDialog.show(getActivity(), "", "Please Wait.....", true, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A new list is assigned, and Search_Dir fills it from this background thread.
            fileList = new ArrayList<>();
            Search_Dir(root);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built on the UI thread around the freshly filled list.
            adapter = new DocumentAdapter(getActivity(), fileList);
            grid_doc.setAdapter(adapter);
            progress_msg.dismiss();
        }
    }

    // Once scanned, the file's entry is removed from the media store.
    private void scanFile(File file) {
        // The callback runs after the scan finishes, not on the caller's thread. A file already
        // deleted by then has no entry, and the uri is null.
        MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri != null) getActivity().getContentResolver().delete(uri, null, null);
                    }
                });
    }
}
