/*
 * Binds a list of MediaItem entries to list rows, showing each item's text and album artwork, and
 * gives each row a popup menu to share or delete its audio file. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, loads artwork with Glide, and attaches a click
 * handler to the row's menu icon. Share and delete read the file path from
 * PlayerConstants.SONGS_LIST by row position and pass it through the static field share. After a
 * delete, SONGS_LIST is replaced by a fresh scan and the adapter is told to redraw.
 */
package org.garnodor.cleanexpert.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.goldenprograms.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import org.garnodor.cleanexpert.util.MediaItem;
import org.garnodor.cleanexpert.util.PlayerConstants;
import org.garnodor.cleanexpert.util.UtilFunctions;

public class CustomAdapter extends ArrayAdapter<MediaItem> {
    /**
     * getView reads each row's text and album id from this list by position.
     */
    ArrayList<MediaItem> listOfSongs;
    Context context;
    /**
     * Only the holder of the most recently bound row; each row keeps its own holder in its tag.
     */
    ViewHolder holder;
    public TextView txtNameDetail_video;
    public TextView txtPathDetail_video;
    public TextView txtSizeDetail_video;

    LayoutInflater inflater;

    public CustomAdapter(Context context, int resource,
                         ArrayList<MediaItem> listOfSongs) {
        super(context, resource, listOfSongs);

        this.listOfSongs = listOfSongs;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A new row is inflated and its views looked up once; a recycled row takes those lookups
        // from its tag, so findViewById is not repeated on every bind.
        if (convertView == null) {
            row = inflater.inflate(R.layout.audio_adapter, parent, false);

            holder = new ViewHolder();

            holder.textViewSongName = row
                    .findViewById(R.id.textViewSongName);

            holder.profile_image = row
                    .findViewById(R.id.profile_image);

            holder.linearLayoutPlayer = row
                    .findViewById(R.id.linearLayoutPlayer);

            holder.img_more_main_audio = row
                    .findViewById(R.id.img_more_main_audio);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The row text is whatever MediaItem.toString() returns.
        holder.textViewSongName.setText(listOfSongs.get(position).toString());
        // The artwork Uri is sArtworkUri with the item's album id appended. The placeholder shows
        // while loading, and the music icon shows if the load fails, such as when the album has no
        // art.
        Glide.with(context)
                .load(ContentUris.withAppendedId(
                        PlayerConstants.sArtworkUri,
                        listOfSongs.get(position).getAlbumId())).placeholder(R.drawable.image_placeholder)
                .error(R.drawable.music_icon)
                .into(holder.profile_image);

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so the captured position always matches the item now shown.
        holder.img_more_main_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The popup is anchored at the tapped icon. Any exception while building or
                    // showing it is caught and printed, so the row just gets no menu.
                    PopupMenu popup = new PopupMenu(CustomAdapter.this.context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.first_more, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.share:
                                    Share_Audio();
                                    break;
                                case R.id.delete:
                                    Delete_Audio();
                                    break;
                            }
                            // Every item click is reported as handled, including ids other than
                            // share and delete.
                            return true;
                        }

                        private void Share_Audio(

                        ) {
                            // The path is taken from SONGS_LIST at this row's position, so it
                            // assumes that list matches the adapter's data. From API 24 a file Uri
                            // may not leave the app, so the FileProvider's content Uri goes instead.
                            share = PlayerConstants.SONGS_LIST.get(position).path;
                            // getUriForFile needs a FileProvider declared with the authority
                            // package name plus ".provider" whose paths cover this file, otherwise
                            // it throws IllegalArgumentException.
                            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    ? FileProvider.getUriForFile(CustomAdapter.this.context, CustomAdapter.this.context.getPackageName() + ".provider", new File(share))
                                    : Uri.fromFile(new File(share));
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            CustomAdapter.this.context.startActivity(Intent.createChooser(shareIntent, ""));
                        }

                        private void Delete_Audio(

                        ) {
                            // Both buttons are built with null listeners and wired after show(),
                            // because getButton returns them only once the dialog is shown.
                            // Setting the button's own listener replaces the default click
                            // handling, so OK deletes first and then dismisses explicitly.
                            AlertDialog.Builder builder = new AlertDialog.Builder(CustomAdapter.this.context);
                            builder.setMessage("          Are You Sure Want To Delete ?");
                            builder.setTitle("Delete Audio");
                            builder.setIcon(R.drawable.ic_delete_black_24dp);
                            builder.setPositiveButton("OK", null);
                            builder.setNegativeButton("Cancel", null);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    // The path is read again at click time, so it reflects
                                    // SONGS_LIST as it is when OK is pressed, not when the menu
                                    // opened.
                                    share = PlayerConstants.SONGS_LIST.get(position).getPath();
                                    FileManager.delete(CustomAdapter.this.context, new File(share));
                                    // The list is reloaded from storage and redrawn.
                                    PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(CustomAdapter.this.context);
                                    notifyDataSetChanged();
                                    alertDialog.dismiss();
                                    Toast.makeText(CustomAdapter.this.context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return row;
    }

    /**
     * Static, so the path of the last share or delete outlives the popup and can be read from any
     * class; each share or delete overwrites it.
     */
    public static String share;


    /**
     * Caches one row's child views. Being a static nested class, it holds no reference to the
     * adapter.
     */
    public static class ViewHolder {

        TextView textViewSongName;
        TextView textViewArtist;
        TextView textViewDuration;
        ImageView profile_image, img_more_main_audio;
        LinearLayout linearLayoutPlayer;


    }
}
