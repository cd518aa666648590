package org.garnodor.cleanexpert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.goldenprograms.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import org.garnodor.cleanexpert.ui.view.FileItem;

/**
 * Grid of the names in the Download folder, in the stored sort order; a tap opens a file.
 */
public class DownloadFragment extends Fragment implements GridAdapter.Callback {

    ArrayList<FileItem> files = new ArrayList<>();

    public DownloadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_container, container, false);
        // readFile leaves hidden files out.
        files = new FileManager().readFile(FileManager.DOWNLOAD, getActivity());
        ArrayList<String> names = new ArrayList<>();
        for (FileItem item : files) {
            names.add(item.getName());
        }
        GridAdapter.show(view, names, this);
        return view;
    }

    @Override
    public void onBind(int position, ImageView thumb) {
        // Names only, no thumbnail.
    }

    @Override
    public void onClick(int position) {
        // createIntent gives null for a folder, so a tap on one does nothing.
        Intent i = FileManager.createIntent(new File(files.get(position).getPathFile()), getActivity());
        if (i != null) {
            startActivity(i);
        }
    }
}
