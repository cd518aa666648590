/*
 * Drives the start screen activity under Robolectric through three features. It checks the
 * expandable navigation list of four groups, the theme choice stored in shared preferences and
 * applied at the next application start, and the recent-files list read from the recent table of
 * recent.db. Tests build the activity, run the main looper until idle so posted work finishes, and
 * read the next started Intent from the shadow activity. Rows are written straight into the
 * database before the activity starts, so its recent list loads them on creation.
 */
package org.garnodor.cleanexpert.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.MyApplication;
import org.garnodor.cleanexpert.TestFiles;
import org.garnodor.cleanexpert.Database.MediaRecentDB;
import org.garnodor.cleanexpert.LockActivity.PinLockActivity;
import org.garnodor.cleanexpert.LockActivity.SettingActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private Context ctx;

    @Before
    public void reset() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The recent list, group names, night mode and unlock flag are static, so each is reset to
        // keep one test's state from reaching the next.
        Recent_Adapter.mFragmentRecent_recent.clear();
        ExpandableListDataPump.groupNames.clear();
        TestFiles.resetNightMode();
        PinLockActivity.unlocked = false;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks and loads posted there take effect
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FirstActivity start() {
        // setup() takes the activity through create, start and resume.
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Expands group g, clicks child c at its flat list position and returns the Intent that click
     * started, or null when none started.
     */
    private static Intent click(FirstActivity a, int g, int c) {
        ExpandableListView v = a.findViewById(R.id.expandableListView);
        v.expandGroup(g);
        v.performItemClick(null, v.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The start screen shows the four groups; each child starts the screen it names, with its "index". */
    @Test
    @Config(qualifiers = "h640dp")
    public void childrenOpenTheirScreens() {
        // Storage permissions are granted up front. The tall h640dp screen lets all four group
        // rows be laid out, since the loop below reads only laid-out child views.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity a = start();
        ExpandableListView v = a.findViewById(R.id.expandableListView);
        String groups = "";
        for (int i = 0; i < v.getChildCount(); i++) {
            groups += ((TextView) v.getChildAt(i).findViewById(android.R.id.text1)).getText() + " ";
        }
        assertEquals("storage appmanager library tools ", groups);
        // Each case is group, child, expected activity and expected index extra, where -1 means
        // the Intent carries no index. For example, {1, 0} opens DisplayActivity with index 3,
        // while {3, 0} below starts nothing.
        Object[][] cases = {{0, 0, DisplayActivity.class, -1}, {0, 1, InternalActivity.class, -1},
                {0, 2, ExternalActivity.class, -1}, {1, 0, DisplayActivity.class, 3}, {2, 0, DisplayActivity.class, 0},
                {2, 1, DisplayActivity.class, 1}, {2, 2, DisplayActivity.class, 2}, {3, 2, SettingActivity.class, -1}};
        for (Object[] k : cases) {
            Intent i = click(a, (int) k[0], (int) k[1]);
            assertEquals(((Class<?>) k[2]).getName(), i.getComponent().getClassName());
            assertEquals(k[3], i.getIntExtra("index", -1));
        }
        assertNull(click(a, 3, 0));
    }

    /** "Themes" stores night mode and the next start applies it; the drawer switch turned off stores day mode and restarts. */
    @Test
    public void themeIsStoredAndAppliedAtNextStart() {
        // Clicking Themes, group 3 child 1, must store MODE_NIGHT_YES under the theme key.
        click(start(), 3, 1);
        String key = ctx.getString(R.string.prefs_theme_key);
        assertEquals(MODE_NIGHT_YES, FirstActivity.prefs.getInt(key, 0));
        // The default is first reset to follow-system, so the next assertion passes only if
        // MyApplication.onCreate reads the stored mode and applies it, as at a new start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((MyApplication) ctx).onCreate();
        assertEquals(MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        DisplayActivity d = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        TextView s = d.findViewById(R.id.themeswitch);
        // With night mode stored, clicking the drawer switch turns it off, which stores
        // MODE_NIGHT_NO and starts FirstActivity again.
        s.performClick();
        idle();
        assertEquals(MODE_NIGHT_NO, FirstActivity.prefs.getInt(key, 0));
        assertEquals(FirstActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    private SQLiteDatabase db() {
        // Opening MediaRecentDB creates recent.db and its table. The test then opens the same file
        // directly to insert and count rows.
        new MediaRecentDB(ctx).open();
        return SQLiteDatabase.openDatabase(ctx.getDatabasePath("recent.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static void row(SQLiteDatabase db, int id, String name, boolean exists) throws Exception {
        // An existing row gets a real file with content x. A gone row points under /gone/, a path
        // the test never creates.
        File f = exists ? TestFiles.put(name, "x") : new File("/gone/" + name);
        ContentValues v = new ContentValues();
        v.put("fileid", "" + id);
        v.put("filepath", f.getPath());
        v.put("filename", name);
        // filetype is the extension with its dot, for example .mp4 for b.mp4. fileid is stored as
        // text, which is why later queries quote it.
        v.put("filetype", name.substring(name.lastIndexOf('.')));
        db.insert("recent", null, v);
    }

    private static String name(RecyclerView list, int pos) {
        // Reads the tile label of the bound row at pos. The row must be laid out, or
        // findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.thumb_textview)).getText().toString();
    }

    /** Rows whose files exist are listed newest first; a row whose file is gone is deleted. */
    @Test
    public void recentListsExistingFilesAndDropsGoneOnes() throws Exception {
        SQLiteDatabase db = db();
        row(db, 1, "a.txt", true);
        row(db, 2, "gone.txt", false);
        row(db, 3, "b.mp4", true);
        RecyclerView list = start().findViewById(R.id.list);
        // Row 2's file is missing, so only rows 1 and 3 are listed, with the later-inserted b.mp4
        // first. Row 2 is also deleted from the table.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.mp4", name(list, 0));
        assertEquals("a.txt", name(list, 1));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "recent"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "recent", "fileid='2'"));
    }

    /** Past 50 existing files the older rows are deleted. */
    @Test
    public void recentKeepsTheNewestFifty() throws Exception {
        SQLiteDatabase db = db();
        // Writes 52 rows with ids 0 to 51, all with real files, two more than the list keeps.
        for (int i = 0; i < 52; i++) {
            row(db, i, i + ".txt", true);
        }
        RecyclerView list = start().findViewById(R.id.list);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(50, DatabaseUtils.queryNumEntries(db, "recent"));
        // The two rows dropped are ids 0 and 1, the first inserted.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "recent", "fileid in ('0','1')"));
    }

    /** A click on a video row sends ACTION_VIEW for its content URI with type video/*. */
    @Test
    public void videoRowClickOpensViewer() throws Exception {
        row(db(), 7, "v.mp4", true);
        FirstActivity a = start();
        RecyclerView list = a.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("content://media/external/file/7", i.getDataString());
        assertEquals("video/*", i.getType());
    }

    /** A video opened from its tab and a PDF from the document tab show in the recent files on Back, newest first; the PDF tile opens it. */
    @Test
    public void openedFilesShowInRecent() throws Exception {
        TestFiles.mediaStore();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        TestFiles.put("Movies/run.mp4", "v");
        TestFiles.put("Docs/b.pdf", "p");
        // A controller is kept for FirstActivity so it can be paused and resumed around the visit
        // to DisplayActivity.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        idle();
        // DisplayActivity is built from the Intent that group 2 child 2 starts, so it opens on the
        // same tab the navigation list chooses.
        DisplayActivity d = Robolectric.buildActivity(DisplayActivity.class, click(first.get(), 2, 2)).setup().get();
        first.pause();
        idle();
        // Taps the first video in the video tab, which opens it and records it as recent.
        for (androidx.fragment.app.Fragment f : d.getSupportFragmentManager().getFragments())
            if (f instanceof VideoFragment) ((RecyclerView) f.getView().findViewById(R.id.list)).getChildAt(0).performClick();
        // Page 5 is the document tab. Its first tile is the PDF, opened after the video.
        DisplayActivity.viewPager.setCurrentItem(5, false);
        idle();
        GridView docs = d.findViewById(R.id.main_recycler_view);
        docs.getAdapter().getView(0, null, docs).performClick();
        d.onBackPressed();
        // Resuming FirstActivity reloads the recent list, so both opened files appear, with the
        // PDF, opened last, at the top.
        first.resume();
        idle();
        RecyclerView list = first.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.pdf", name(list, 0));
        assertEquals("run.mp4", name(list, 1));
        // Drops the Intents started by the earlier opens, so the next one read is the tile's own.
        shadowOf(first.get()).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
    }
}
