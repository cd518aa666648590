package org.garnodor.cleanexpert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.goldenprograms.filemanager.R;

import java.io.File;

import org.garnodor.cleanexpert.ui.view.FileItem;

/**
 * Browses phone memory folder by folder, starting at the root that getRootPath gives. Back goes up
 * one folder and leaves at the root.
 */
public class InternalActivity extends BaseActivity {

    private String rootPath;
    private String currentPath;
    private ArrayAdapter<FileItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootPath = getRootPath();
        // Only ExternalActivity can get a null root, when there is no removable volume.
        if (rootPath == null) {
            Toast.makeText(getApplicationContext(), "No SD card", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_internal);

        ListView listView = findViewById(R.id.list_files);
        adapter = new ArrayAdapter<FileItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FileItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
                // Folders show no size.
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.isFolder()
                        ? "" : Formatter.formatFileSize(getContext(), item.getLength()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = adapter.getItem(position);
                if (item.isFolder()) {
                    showFolder(item.getPathFile());
                } else {
                    // createIntent gives null for a file deleted since the list was shown.
                    Intent i = FileManager.createIntent(new File(item.getPathFile()), InternalActivity.this);
                    if (i != null) {
                        startActivity(i);
                    }
                }
            }
        });
        showFolder(rootPath);
    }

    /**
     * The folder the browser starts at and cannot go above; null means there is nothing to show.
     */
    protected String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private void showFolder(String path) {
        currentPath = path;
        setTitle(path);
        adapter.clear();
        adapter.addAll(new FileManager().readFile(path, this));
    }

    @Override
    public void onBackPressed() {
        if (currentPath.equals(rootPath)) {
            super.onBackPressed();
        } else {
            showFolder(new File(currentPath).getParent());
        }
    }
}
