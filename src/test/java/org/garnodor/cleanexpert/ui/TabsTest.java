/*
 * Drives DisplayActivity tabs, picked by the "index" extra (0, 2, 3, 6), on files and fake
 * installed packages, then checks row labels, the intent a tap starts, APK backups and toasts.
 * open sets the activity field that tap then reads, so open must run before tap in each flow. The
 * download folder is wiped and recreated around every test, so files from one test never reach
 * another. The last test calls FileManager.readFile directly, with the sort type taken from a
 * shared preference written just before.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.TestFiles;
import org.garnodor.cleanexpert.ui.view.Constant;
import org.garnodor.cleanexpert.ui.view.FileItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final File download = new File(FileManager.DOWNLOAD);
    private DisplayActivity activity;

    /**
     * Running both before and after clears leftovers even when an earlier test failed midway.
     */
    @Before
    @After
    public void cleanDownload() {
        wipe(download);
        download.mkdirs();
    }

    /**
     * Children are deleted first, depth first, because File.delete fails on a non-empty folder;
     * listFiles gives null for a plain file or a missing path, which ends the recursion.
     */
    private static void wipe(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) wipe(c);
        f.delete();
    }

    /**
     * Idling the main looper lets posted loading finish so the list has rows. The fragment must
     * match the class exactly, and if none does the test fails with an AssertionError.
     */
    private RecyclerView open(int index, Class<?> tab) {
        TestFiles.mediaStore();
        activity = Robolectric.buildActivity(DisplayActivity.class, new Intent().putExtra("index", index)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getClass() == tab) return f.getView().findViewById(R.id.list);
        throw new AssertionError(tab + " not shown");
    }

    /**
     * getChildCount counts only the rows laid out as views, so this returns the visible labels
     * rather than every adapter item.
     */
    private static List<String> labels(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.thumb_textview)).getText().toString());
        return out;
    }

    /**
     * Returns the next intent the activity started, or null if the click started none; reading it
     * removes it from the queue.
     */
    private Intent tap(RecyclerView list, int i) {
        list.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Images and videos in storage show in their own tabs and a tap views them through the FileProvider. */
    @Test
    public void imagesAndVideosShowAndOpen() throws Exception {
        TestFiles.put("DCIM/cat.jpg", "img");
        TestFiles.put("Movies/run.mp4", "vid");
        // Each case is the tab index, the expected label and the file's folder under the storage
        // root.
        String[][] cases = {{"0", "cat.jpg", "DCIM/"}, {"2", "run.mp4", "Movies/"}};
        for (String[] c : cases) {
            RecyclerView list = open(Integer.parseInt(c[0]), c[0].equals("0") ? ImagesFragment.class : VideoFragment.class);
            assertEquals(Arrays.asList(c[1]), labels(list));
            Intent i = tap(list, 0);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(TestFiles.shared(new File(Environment.getExternalStorageDirectory(), c[2] + c[1])), i.getData());
        }
    }

    /** The apps tab lists a user app but no system app, and a tap copies the APK to FileManager/AppBackup. */
    @Test
    public void appsTabBacksUpUserApp() throws Exception {
        File apk = TestFiles.put("src/notes.apk", "APK-BYTES");
        // Flags 0 marks a user app and FLAG_SYSTEM a system app; both point at the same APK.
        install("com.x.notes", "Notes", 0, apk);
        install("com.x.sys", "SysApp", ApplicationInfo.FLAG_SYSTEM, apk);
        RecyclerView list = open(3, AppBackupFragment.class);
        List<String> labels = labels(list);
        assertFalse(labels.contains("SysApp"));
        tap(list, labels.indexOf("Notes"));
        // The backup is named after the app's label plus .apk.
        File copy = new File(Environment.getExternalStorageDirectory(), "FileManager/AppBackup/Notes.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(copy.getPath()));
    }

    /** "System app" lists only system apps; a missing APK says the backup failed, even over an older backup; a file gone since the list was shown opens nothing. */
    @Test
    public void systemAppsFailedBackupAndGoneFiles() throws Exception {
        install("com.x.notes", "Notes", 0, TestFiles.put("notes.apk", "A"));
        // SysApp's sourceDir points to a file that does not exist, so its backup cannot be copied.
        install("com.x.sys", "SysApp", ApplicationInfo.FLAG_SYSTEM, new File("/gone/sys.apk"));
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ExpandableListView nav = first.findViewById(R.id.expandableListView);
        nav.expandGroup(1);
        // Expands group 1 and clicks its child 1, converting the packed child position to a flat
        // list position first.
        nav.performItemClick(null, nav.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        activity = Robolectric.buildActivity(DisplayActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Falls back to the activity's own list; it is replaced by the AppBackupFragment's list
        // when that fragment is present.
        RecyclerView apps = activity.findViewById(R.id.list);
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof AppBackupFragment) apps = f.getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("SysApp"), labels(apps));
        // An older backup already exists, yet the failed copy must still report failure.
        TestFiles.put("FileManager/AppBackup/SysApp.apk", "older backup");
        tap(apps, 0);
        assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());

        File cat = TestFiles.put("DCIM/cat.jpg", "img"), last = TestFiles.put("zz.txt", "z");
        RecyclerView images = open(0, ImagesFragment.class);
        // The browser is built before the deletions, so its list still holds the file that is
        // deleted next.
        ListView browser = Robolectric.buildActivity(InternalActivity.class).setup().get().findViewById(R.id.list_files);
        // With &&, if cat cannot be deleted, last is never tried and the assertion fails.
        assertTrue(cat.delete() && last.delete());
        assertNull(tap(images, 0));
        // The click goes to the browser's last row, which holds zz.txt, now gone.
        shadowOf(browser).performItemClick(browser.getCount() - 1);
        assertNull(shadowOf((android.app.Activity) browser.getContext()).getNextStartedActivity());
    }

    private void install(String pkg, String label, int flags, File apk) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.name = label;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.flags = flags;
        // sourceDir is the path the backup copies from.
        p.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The downloads tab lists files by name ignoring case, without hidden ones; a file opens, a folder does not. */
    @Test
    public void downloadsListedByNameAndOpen() throws Exception {
        // Mixed case and a dot-file check that sorting ignores case and hidden files are skipped.
        for (String n : new String[]{"c.txt", "B.txt", ".hidden", "a.txt"})
            TestFiles.put(new File(download, n).getPath(), n);
        new File(download, "d").mkdir();
        RecyclerView list = open(6, DownloadFragment.class);
        // The expected order is a, B, c, then folder d; case-sensitive order would place B first,
        // and .hidden is missing.
        assertEquals(Arrays.asList("a.txt", "B.txt", "c.txt", "d"), labels(list));
        Intent i = tap(list, 1);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(TestFiles.shared(new File(download, "B.txt")), i.getData());
        // Row 3 is folder d, so the tap must start nothing.
        assertNull(tap(list, 3));
    }

    /** readFile sorts newest first when DATE is stored and largest first when SIZE is. */
    @Test
    public void readFileOrdersByDateAndSize() throws Exception {
        long day = 86400000L, now = System.currentTimeMillis();
        // Each row is a name, its content (2, 3 and 1 bytes) and its age in days. DATE, newest
        // first, gives z (0), x (2), y (4); SIZE, largest first, gives y (3), x (2), z (1).
        String[][] files = {{"x", "xx", "2"}, {"y", "yyy", "4"}, {"z", "z", "0"}};
        for (String[] f : files)
            TestFiles.put("o/" + f[0], f[1]).setLastModified(now - Long.parseLong(f[2]) * day);
        String folder = new File(Environment.getExternalStorageDirectory(), "o").getPath();
        assertEquals("[z, x, y]", order("DATE", folder));
        assertEquals("[y, x, z]", order("SIZE", folder));
    }

    private static String order(String type, String folder) {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so readFile already sees the new ORDER_TYPE.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(Constant.ORDER_TYPE, type).commit();
        List<String> names = new ArrayList<>();
        for (FileItem f : new FileManager().readFile(folder, ctx)) names.add(f.getName());
        return names.toString();
    }
}
