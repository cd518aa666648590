/*
 * Lists the device's audio files in a grid, opens a tapped file in another app, and lets the user
 * multi-select files in a contextual action mode to share or delete them. onViewCreated runs init,
 * which finds the views, attaches the tap and long-press listeners, loads
 * PlayerConstants.SONGS_LIST only when it is empty, and binds CustomAdapter to it. Selection state
 * lives in the isSelected flag of each MediaItem in UtilFunctions.listOfSongs, mirrored by
 * selectedAudio and selectCount; toggleselection keeps all three in step. Bulk deletion runs in
 * MultipleDeleteTask off the UI thread, and Banner and fbBanner hand failed ad loads to each
 * other.
 */
package org.garnodor.cleanexpert.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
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
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.goldenprograms.filemanager.R;
import com.goldenprograms.filemanager.constant_value;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.garnodor.cleanexpert.Database.MediaRecentDB;
import org.garnodor.cleanexpert.ui.view.BannerAndFullAD;
import org.garnodor.cleanexpert.util.MediaItem;
import org.garnodor.cleanexpert.util.PlayerConstants;
import org.garnodor.cleanexpert.util.UtilFunctions;

public class AudioFragment extends Fragment {


    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    Context context;
    String mediaFile;
    ProgressDialog progressDialog;
    /**
     * Number of currently selected items; kept equal to the size of selectedAudio by
     * toggleselection and reset to 0 by onCreateActionMode and deselect.
     */
    int selectCount;
    /**
     * Non-null only while the contextual selection mode is open; set in onCreateActionMode and
     * cleared in onDestroyActionMode, so listeners test it to decide whether a new mode must be
     * started.
     */
    ActionMode actionMode;
    CustomAdapter customAdapter = null;
    GridView mediaListView;
    LinearLayout mediaLayout;
    /**
     * Items chosen for share or delete, in the order they were selected; read by shareAudio and by
     * MultipleDeleteTask on its background thread.
     */
    ArrayList<MediaItem> selectedAudio = new ArrayList<>();
    Button btnStop;
    static LinearLayout linearLayoutPlayingSong;
    LinearLayout firstLinearLayout;
    /**
     * Path of the song at PlayerConstants.SONG_NUMBER, refreshed each time the adapter builds a
     * row.
     */
    public static String pathAudio;
    public static ArrayList<MediaItem> listOfSongs;

    public AudioFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firstLinearLayout = view.findViewById(R.id.first_linear);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);

        try {


            // With no network the ad container is hidden and the list layout gets weight 6 and
            // full size, so it takes the space the ad would use. Any exception here is printed and
            // setup continues.
            if (!BannerAndFullAD.isNetworkAvailable(getActivity())) {

                nativeAdContainer.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                param.weight = 6;
                firstLinearLayout.setLayoutParams(param);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored before init so MultipleDeleteTask.onPostExecute can reload songs with it later.
        context = getActivity();

        init();



    }

    /**
     * Looks the ad container up on the activity and starts the ad chain with the Facebook banner,
     * whose failure falls back to Banner.
     */
    private void showNativeAd() {
        nativeAdContainer = getActivity().findViewById(R.id.native_ad_container);
        fbBanner(nativeAdContainer,getActivity());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void init() {


        // Views must be found before setListeners attaches listeners to them. The song list is
        // loaded only when empty, so a list already held in the static field is reused by later
        // fragment instances.
        getViews();
        setListeners();
        if (PlayerConstants.SONGS_LIST.size() <= 0) {
            PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(getActivity());
        }
        setListItems();

    }

    /**
     * The adapter is given PlayerConstants.SONGS_LIST itself, so rows reflect later changes to
     * that list's items once notifyDataSetChanged runs.
     */
    private void setListItems() {
        customAdapter = new CustomAdapter(getActivity(), R.layout.custom_list, PlayerConstants.SONGS_LIST);
        mediaListView.setAdapter(customAdapter);
        mediaListView.setFastScrollEnabled(true);
    }


    /**
     * Both views are looked up through the activity's view hierarchy, not through this fragment's
     * own view.
     */
    private void getViews() {
        mediaListView = getActivity().findViewById(R.id.listViewMusic);
        mediaLayout = getActivity().findViewById(R.id.linearLayoutMusicList);
    }

    private void setListeners() {
        // A tap toggles selection while the selection mode has items selected; otherwise it opens
        // the file. Grid positions index UtilFunctions.listOfSongs here.
        mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                mediaFile = UtilFunctions.listOfSongs.get(position).path;

                // In selection mode a tap toggles the item; when that drops the count to 0 the
                // mode is closed and the rows are redrawn.
                if (selectCount > 0) {
                    if (actionMode == null) {

                        actionMode = getActivity().startActionMode(callback);
                    }
                    toggleselection(position);
                    actionMode.setTitle(selectCount + " Selected");
                    if (selectCount == 0) {
                        actionMode.finish();
                        customAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (selectCount == 0) {
                        // Builds an ACTION_VIEW intent with a content URI from the FileProvider
                        // whose authority is the package name plus ".provider", plus a MIME type
                        // guessed from the file extension.
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        String url = UtilFunctions.listOfSongs.get(position).getPath();
                        // The extension is the text after the last "." of the path. For
                        // "track.mp3" that is "mp3"; with no dot, lastIndexOf gives -1, so the
                        // whole string is used.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(url.lastIndexOf(".") + 1));
                        Uri apkUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(UtilFunctions.listOfSongs.get(position).getPath()));
                        intent.setDataAndType(apkUri, mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Read and write grants are given to every activity that can handle the
                        // intent, and the file is recorded in the recent-media database before the
                        // viewer is started.
                        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        MediaRecentDB.addRecentMedia(getActivity(), new File(UtilFunctions.listOfSongs.get(position).getPath()));
                        startActivity(intent);
                    }
                }
            }

        });

        // The first long press hides the activity's toolbar and opens the selection mode.
        // Returning true consumes the event so it is not also handled as a tap.
        mediaListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionMode == null) {
                    DisplayActivity.toolbar.setVisibility(View.GONE);
                    // startActionMode runs onCreateActionMode, which zeroes selectCount and clears
                    // selectedAudio, so the toggle must come after it, as it does in both
                    // listeners.
                    actionMode = getActivity().startActionMode(callback);
                }
                toggleselection(position);
                actionMode.setTitle(selectCount + " Selected");
                if (selectCount == 0) {
                    actionMode.finish();
                }
                return true;
            }
        });

    }

    private ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu is shared with the video screen; its delete and share items are handled in
            // onActionItemClicked.
            mode.getMenuInflater().inflate(R.menu.video_context_menu, menu);
            MenuItem item = menu.getItem(0);
            item.setTitle(item.getTitle().toString());
            actionMode = mode;
            selectCount = 0;
            selectedAudio.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu never changes after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Both handlers close the mode themselves: deleteAudio from its dialog buttons,
            // shareAudio after starting the chooser.
            switch (item.getItemId()) {

                case R.id.video_d:
                    deleteAudio(mode);
                    break;

                case R.id.video_s:
                    shareAudio(mode);

                    break;
            }

            return true;
        }

        // The toolbar hidden on long press is shown again whenever the mode ends.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (selectCount > 0) {
                deselect();
            }
            DisplayActivity.toolbar.setVisibility(View.VISIBLE);
            actionMode = null;
        }
    };

    /**
     * Clears every selection flag and the count but leaves selectedAudio as it is.
     * MultipleDeleteTask depends on that, since the mode is finished, and this runs, right after
     * the task starts, while the background loop still reads selectedAudio.
     */
    private void deselect() {
        for (int i = 0; i < UtilFunctions.listOfSongs.size(); i++) {
            UtilFunctions.listOfSongs.get(i).isSelected = false;
        }
        selectCount = 0;
        customAdapter.notifyDataSetChanged();
    }


    /**
     * Deletes each file in selectedAudio in the background while a non-cancelable spinner is
     * shown, then reloads and redraws the list on the UI thread.
     */
    private class MultipleDeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // selectedAudio is cleared only in onPostExecute, after all deletions.
            for (int i = 0; i < selectedAudio.size(); i++) {
                String path = selectedAudio.get(i).path;
                // Paths on primary shared storage only get a media scan, whose callback removes
                // the media store entry.
                if (path.startsWith("/storage/emulated/0/")) {
                    scanFile(new File(path));
                } else if (path.startsWith(checkSDCARD(getActivity()) + "/")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        scanFile(new File(path));
                    } else {
                        try {

                            File file = new File(path);
                            if (StorageHelper.deleteFile(getActivity(), file)) {
                                // doInBackground runs off the UI thread, so toasts are posted
                                // through runOnUiThread.
                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Done...", Toast.LENGTH_SHORT).show());
                                scanFile(file);
                                if (file.delete()) {
                                    scanFile(file);
                                }
                            } else {
                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Error...", Toast.LENGTH_SHORT).show());
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                // FileManager.delete runs for every selected path, whichever branch above was
                // taken.
                FileManager.delete(getActivity(), new File(path));


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Songs are reloaded through UtilFunctions before the grid is redrawn and the
            // selection list is emptied.
            UtilFunctions.listOfSongs(context);
            customAdapter.notifyDataSetChanged();
            selectedAudio.clear();
            Toast.makeText(getActivity(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }
    }


    private void deleteAudio(ActionMode mode) {

        // The buttons are created with null listeners and real listeners are attached after
        // show(), because getButton returns the buttons only once the dialog is shown. Listeners
        // attached this way also keep the dialog from closing on its own.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("          Are You Sure Want To Delete ?");
        alertDialog.setTitle("Delete Audio");
        alertDialog.setIcon(R.drawable.ic_delete_black_24dp);
        alertDialog.setPositiveButton("OK", null);
        alertDialog.setNegativeButton("Cancel", null);
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is started before mode.finish, because finishing the mode clears the
                // selection flags but not selectedAudio, which the task reads.
                new MultipleDeleteTask().execute();
                alertDialog1.dismiss();
                mode.finish();
            }

        });

        alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
                mode.finish();
            }
        });
    }


    /**
     * Sends every selected file in one ACTION_SEND_MULTIPLE chooser. Only items still flagged as
     * selected are used, and this runs before mode.finish clears the flags.
     */
    private void shareAudio(ActionMode mode) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < selectedAudio.size(); i++) {
            if (selectedAudio.get(i).isSelected) {
                File file = new File(selectedAudio.get(i).path);
                Uri uri = null;
                // From Android 7.0 (API 24) on, content URIs from the FileProvider are used; older
                // versions get plain file URIs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uris.add(uri);
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, ""));
        customAdapter.notifyDataSetChanged();
        mode.finish();
    }


    /**
     * Flips the item's flag, then adds it to selectedAudio and increments the count, or removes it
     * and decrements. For example, selecting positions 2 and 5 gives a count of 2, and tapping 5
     * again gives 1.
     */
    private void toggleselection(int position) {
        UtilFunctions.listOfSongs.get(position).isSelected = !UtilFunctions.listOfSongs.get(position).isSelected;

        if (UtilFunctions.listOfSongs.get(position).isSelected) {
            selectedAudio.add(UtilFunctions.listOfSongs.get(position));
            selectCount++;

        } else {
            selectedAudio.remove(UtilFunctions.listOfSongs.get(position));
            selectCount--;
        }
        customAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows the now-playing layout when a current song exists; any exception, such as an
     * out-of-range SONG_NUMBER or an unset layout, is swallowed, so the call then does nothing.
     */
    public static void updateUI() {

        try {
            MediaItem songInfo = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }

    }

    public static void changeUI() {
        updateUI();
    }

    /**
     * Finds the root of a secondary storage volume by taking each app-specific external directory
     * except the primary one and cutting its path at "/Android/data". For
     * "/storage/XXXX-XXXX/Android/data/pkg/files/external" the result is "/storage/XXXX-XXXX".
     * Returns null when there is no other volume.
     */
    public static String checkSDCARD(Context context) {
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                if (!file.equals(context.getExternalFilesDir("external"))) {
                    int i = file.getAbsolutePath().lastIndexOf("/Android/data");
                    if (i < 0) {
                        // A directory without "/Android/data" is only logged and skipped.
                        Log.w("asd", "Unexpected external file dir: " + file.getAbsolutePath());
                    } else {
                        String sdCardPath = file.getAbsolutePath().substring(0, i);
                        return new File(sdCardPath).getPath();
                    }
                }
            }
        }
        return null;
    }

    // Scans the file and removes its media store entry once the scan completes; a file already
    // gone by then has no entry (null uri)
    private void scanFile(File file) {
        MediaScannerConnection.scanFile(getActivity(),
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri != null) getActivity().getContentResolver().delete(uri, null, null);
                    }
                });
    }


    /**
     * Loads an AdMob banner into Ad_Layout. On failure it falls back to fbBanner, whose own error
     * path calls this method again. Each attempt adds another ad view to the layout.
     */
    public void Banner(final LinearLayout Ad_Layout, final Context context, String admob_banner) {

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(admob_banner);
        adView.loadAd(new AdRequest.Builder().build());
        Ad_Layout.addView(adView);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // The container is made visible only after an ad has actually loaded.
                Ad_Layout.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fbBanner(Ad_Layout, context);
            }
        });

    }

    /**
     * Loads a Facebook banner with the id from constant_value.bnr_fb. On error it falls back to
     * Banner with the AdMob id, and on load it shows the container. Exceptions while creating the
     * view are ignored.
     */
    public void fbBanner(final LinearLayout ad_layout, final Context context) {
        try {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, constant_value.bnr_fb.trim(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Banner(ad_layout, context, constant_value.bnr_admob);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    ad_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            adView.loadAd();
        } catch (Exception e) {
        }

    }

    /**
     * Binds MediaItem rows into the grid, marks selected rows, and gives each row a popup menu for
     * details, share and delete.
     */
    public class CustomAdapter extends ArrayAdapter<MediaItem> {

        Context context;
        public ArrayList<MediaItem> listOfSongs;
        LayoutInflater inflater;
        /**
         * A single holder reassigned on each getView call; it is valid only within that call.
         */
        ViewHolder holder;
        public TextView txtNameDetail_video;
        public TextView txtPathDetail_video;
        public TextView txtSizeDetail_video;
        public TextView txtartistDetail_artist;
        public String share;

        public class ViewHolder {
            TextView textViewSongName;
            TextView textViewDuration;
            TextView textViewArtist;
            ImageView profile_image;
            LinearLayout linearLayoutPlayer;
            ImageView img_more_main_audio;
            View view_audio;
            FrameLayout  frameLayout_audio;


        }

        public CustomAdapter(Context context, int resource, ArrayList<MediaItem> objects) {
            super(context, resource, objects);
            this.listOfSongs = objects;
            this.context = context;
            this.inflater = LayoutInflater.from(context);

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MediaItem mediaItem = listOfSongs.get(position);
            // New rows are inflated and their views cached in a ViewHolder stored as the tag.
            // Recycled rows take the holder from the tag, which skips the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_adapter, parent, false);


                holder = new ViewHolder();
                holder.textViewSongName = convertView.findViewById(R.id.textViewSongName);
                holder.profile_image = convertView.findViewById(R.id.profile_image);
                holder.linearLayoutPlayer= convertView.findViewById(R.id.linearLayoutPlayer);
                holder.img_more_main_audio= convertView.findViewById(R.id.img_more_main_audio);
                holder.view_audio=  convertView.findViewById(R.id.view_audio);
                holder.frameLayout_audio= convertView.findViewById(R.id.frameLayout_audio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the overlay and foreground, because a recycled row may still show
            // the other state.
            if (mediaItem.isSelected){
                holder.view_audio.setAlpha(0.5f);
                holder.frameLayout_audio.setForeground(ContextCompat.getDrawable(context, R.drawable.ic_check_box_black_24dp));

            }else {
                holder.view_audio.setAlpha(0.0f);
                holder.frameLayout_audio.setForeground(null);
            }

            pathAudio=PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath();
            final MediaItem detail = listOfSongs.get(position);
            holder.textViewSongName.setText(detail.toString());
            // The artwork URI is PlayerConstants.sArtworkUri with the item's album id appended.
            // The placeholder is shown while loading and on error.
            Glide.with(context).load(ContentUris.withAppendedId(PlayerConstants.sArtworkUri, listOfSongs.get(position).getAlbumId())).placeholder(R.drawable.music_placeholder).error(R.drawable.music_placeholder).into(holder.profile_image);

            holder.img_more_main_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View s) {

                    // Any exception while building or showing the popup is printed and the click
                    // is otherwise ignored.
                    try{
                        PopupMenu popupMenu=new PopupMenu(context,s);
                        popupMenu.getMenuInflater().inflate(R.menu.first_more, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    case R.id.details:
                                        Detail_Audio();
                                        break;
                                    case R.id.share:
                                        Share_Audio();
                                        break;
                                    case R.id.delete:
                                        Delete_Audio();
                                        break;
                                }
                                return true;
                            }

                            private void Share_Audio() {
                                // Shares a single file with ACTION_SEND, choosing a content or
                                // file URI by Android version as shareAudio does.
                                share = PlayerConstants.SONGS_LIST.get(position).path;

                                File file = new File(share);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("audio/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                getActivity().startActivity(Intent.createChooser(intent, ""));


                            }

                            // The same confirm pattern as deleteAudio: listeners go onto the
                            // buttons after show(), and the file at this position is deleted only
                            // on OK.
                            private void Delete_Audio() {
                                AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
                                alertDialog.setMessage("          Are You Sure Want To Delete ?");
                                alertDialog.setTitle("Delete Audio");
                                alertDialog.setIcon(R.drawable.ic_delete_black_24dp);
                                alertDialog.setPositiveButton("OK", null);
                                alertDialog.setNegativeButton("Cancel", null);

                                final AlertDialog alertDialog1=alertDialog.create();
                                alertDialog1.show();
                                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // After deleting, the list is reloaded and redrawn.
                                        share = PlayerConstants.SONGS_LIST.get(position).getPath();
                                        FileManager.delete(context, new File(share));
                                        // The static list is replaced with a freshly loaded one
                                        // before the rows are redrawn.
                                        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(context);
                                        notifyDataSetChanged();
                                        alertDialog1.dismiss();
                                        Toast.makeText(getActivity(), "Delete Successfully", Toast.LENGTH_SHORT).show();
                                    }

                                });
                                alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog1.dismiss();
                                    }
                                });


                            }

                            // Fills the detail dialog with path and title from
                            // PlayerConstants.SONGS_LIST and with the row's album and artist. The
                            // album goes into the field with the size id.
                            private void Detail_Audio() {
                                AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
                                View view=getLayoutInflater().inflate(R.layout.detail_audio,null);
                                alertDialog.setView(view);
                                txtNameDetail_video=view.findViewById(R.id.txtNameDetail_video);
                                txtPathDetail_video= view.findViewById(R.id.txtPathDetail_video);
                                txtSizeDetail_video=view.findViewById(R.id.txtSizeDetail_video);
                                txtartistDetail_artist=view.findViewById(R.id.txtartistDetail_artist);

                                txtPathDetail_video.setText(""+ PlayerConstants.SONGS_LIST.get(position).getPath());
                                txtNameDetail_video.setText(""+PlayerConstants.SONGS_LIST.get(position).getTitle());
                                txtSizeDetail_video.setText(""+detail.getAlbum());
                                txtartistDetail_artist.setText(""+detail.getArtist());

                                // The listener does nothing; the button only closes the dialog.
                                alertDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.create().show();
                            }
                        });


                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            return convertView;
        }
    }
}
