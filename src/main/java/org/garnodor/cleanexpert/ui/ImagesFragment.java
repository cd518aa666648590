package org.garnodor.cleanexpert.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.goldenprograms.filemanager.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the images in the media store, each with its thumbnail and file name; a tap opens the
 * file.
 */
public class ImagesFragment extends Fragment implements GridAdapter.Callback {

    ArrayList<String> paths = new ArrayList<>();

    public ImagesFragment() {
    }

    /**
     * The media store table this tab lists.
     */
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_container, container, false);
        paths.clear();
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(getContentUri(), new String[]{"_data"}, null, null, null);
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                paths.add(path);
                names.add(new File(path).getName());
            }
            cursor.close();
        }
        GridAdapter.show(view, names, this);
        return view;
    }

    @Override
    public void onBind(int position, ImageView thumb) {
        Glide.with(thumb.getContext()).load(new File(paths.get(position))).into(thumb);
    }

    @Override
    public void onClick(int position) {
        // createIntent gives null for a file deleted since the list was shown.
        Intent i = FileManager.createIntent(new File(paths.get(position)), getActivity());
        if (i != null) {
            startActivity(i);
        }
    }
}
