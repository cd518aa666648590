/*
 * Lists installed apps from the PackageManager into two parallel lists, apps and labels, so one
 * grid position indexes both. It hands the labels to GridAdapter with itself as the callback.
 * Icons load per cell in onBind. onClick copies the app's sourceDir file with
 * FileManager.fileWriter and reports the outcome in a toast.
 */
package org.garnodor.cleanexpert.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.goldenprograms.filemanager.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the installed user apps, or of the system apps when the activity's intent has the
 * "system" extra; a tap copies the app's APK to FileManager/AppBackup on external storage.
 */
public class AppBackupFragment extends Fragment implements GridAdapter.Callback {

    /**
     * Parallel to labels: index i in both lists refers to the same app.
     */
    ArrayList<ApplicationInfo> apps = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();

    public AppBackupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_container, container, false);
        PackageManager pm = getActivity().getPackageManager();
        // Cleared because onCreateView can run again on the same fragment instance, and the loop
        // below would otherwise append duplicates.
        apps.clear();
        labels.clear();
        boolean system = getActivity().getIntent().getBooleanExtra("system", false);
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // An app is kept when its system flag matches the requested kind; with "system" false,
            // only apps without FLAG_SYSTEM remain.
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
                apps.add(info);
                labels.add(info.loadLabel(pm).toString());
            }
        }
        GridAdapter.show(view, labels, this);
        return view;
    }

    @Override
    public void onBind(int position, ImageView thumb) {
        thumb.setImageDrawable(apps.get(position).loadIcon(getActivity().getPackageManager()));
    }

    @Override
    public void onClick(int position) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileManager" + File.separator + "AppBackup");
        folder.mkdirs();
        // The backup is named after the app's display label, not its package name.
        File dest = new File(folder, labels.get(position) + ".apk");
        boolean saved = true;
        try {
            FileManager.fileWriter(new File(apps.get(position).sourceDir), dest);
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        // saved stays true only when fileWriter returned without an IOException.
        Toast.makeText(getActivity(), saved ? "Saved to " + dest.getPath() : "Backup failed", Toast.LENGTH_SHORT).show();
    }
}
