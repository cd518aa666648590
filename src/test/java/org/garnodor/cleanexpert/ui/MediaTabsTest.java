/*
 * Drives the audio, document and zip tabs of DisplayActivity under Robolectric, each chosen by the
 * index extra and found by its grid id. Files are written before the activity starts, AsyncTasks
 * run inline and the main looper is idled, so each tab's list is loaded before it is read. Rows
 * are built through the grid's adapter, then clicked, long-pressed or opened from their popup
 * menus. Deletes are confirmed through the latest AlertDialog, while a DataSetObserver records the
 * counts the adapter reports.
 */
package org.garnodor.cleanexpert.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.TestFiles;
import org.garnodor.cleanexpert.util.PlayerConstants;
import org.garnodor.cleanexpert.util.UtilFunctions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {
    DisplayActivity activity;

    @Before
    public void setUp() {
        // The song lists and the current song number are static, so they are emptied and reset
        // before each test.
        PlayerConstants.SONGS_LIST.clear();
        UtilFunctions.listOfSongs.clear();
        PlayerConstants.SONG_NUMBER = 0;
        // Runs every AsyncTask at once on the calling thread, so background loading and deleting
        // finish before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestFiles.mediaStore();
    }

    private GridView open(int index, int grid) {
        // The index extra picks the tab: 1 is audio, 4 is zip and 5 is documents in these tests.
        activity = Robolectric.buildActivity(DisplayActivity.class, new Intent().putExtra("index", index)).setup().get();
        idle();
        return activity.findViewById(grid);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(GridView grid, int i) {
        // Builds a fresh row view from the adapter with no view to reuse, so its listeners and
        // texts match the current data.
        return grid.getAdapter().getView(i, null, grid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Clicks the positive button of the most recent dialog, the delete confirmation, then idles so
     * the work it posts runs.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The counts the grid's adapter gives each time it tells the grid of a change. */
    private static List<Integer> changes(GridView grid) {
        List<Integer> counts = new ArrayList<>();
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(grid.getAdapter().getCount());
            }
        });
        return counts;
    }

    private static void menu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the latest popup menu's listener directly with the item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** Audio tab lists the songs, a tap opens the tapped one, and two selected songs are deleted and leave the list. */
    @Test
    public void audioTabListsOpensAndDeletes() throws Exception {
        File a = TestFiles.put("Music/a.mp3", "a"), b = TestFiles.put("Music/b.mp3", "b");
        GridView grid = open(1, R.id.listViewMusic);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("a", text(row(grid, 0), R.id.textViewSongName));
        assertEquals("b", text(row(grid, 1), R.id.textViewSongName));

        // Tapping the second row opens b, not the first song.
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(TestFiles.shared(b), view.getData());

        // A long press on row 0 starts the selection, so the tap on row 1 then adds to it rather
        // than opening it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
        grid.performItemClick(row(grid, 1), 1, 1);
        AudioFragment f = fragment(AudioFragment.class);
        assertNotNull("no ActionMode", f.actionMode);
        // video_d is the selection menu's delete action, which asks for confirmation first.
        f.actionMode.getMenu().performIdentifierAction(R.id.video_d, 0);
        idle();
        assertEquals("Delete Audio", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        // The observer is registered just before confirming, so it records only the changes the
        // delete causes.
        List<Integer> told = changes(grid);
        ok();
        assertFalse(a.exists());
        assertFalse(b.exists());
        // A reported count of 0 shows the adapter told the grid its list went empty.
        assertTrue(told.contains(0));
    }

    /** The song adapter's menu shares a song by its content Uri, and its delete drops the song from the shown list. */
    @Test
    public void songAdapterSharesAndDeletes() throws Exception {
        File a = TestFiles.put("Music/a.mp3", "a");
        TestFiles.put("Music/b.mp3", "b");
        GridView grid = open(1, R.id.listViewMusic);
        // Swaps in a CustomAdapter over the shared song list, so its own row menu is the one
        // tested.
        grid.setAdapter(new CustomAdapter(activity, R.layout.custom_list, PlayerConstants.SONGS_LIST));
        row(grid, 0).findViewById(R.id.img_more_main_audio).performClick();
        menu(R.id.share);
        // The share payload is the Intent carried in EXTRA_INTENT of the started one, and its
        // stream must be a's shared Uri.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TestFiles.shared(a), share.getParcelableExtra(Intent.EXTRA_STREAM));
        row(grid, 0).findViewById(R.id.img_more_main_audio).performClick();
        menu(R.id.delete);
        List<Integer> told = changes(grid);
        ok();
        assertFalse(a.exists());
        // A count of 1 shows the deleted song left the two-song list.
        assertTrue(told.contains(1));
    }

    /** The item menu's details show the song's path. */
    @Test
    public void audioDetailsShowPath() throws Exception {
        File a = TestFiles.put("Music/a.mp3", "a");
        GridView grid = open(1, R.id.listViewMusic);
        row(grid, 0).findViewById(R.id.img_more_main_audio).performClick();
        menu(R.id.details);
        assertEquals(a.getPath(), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtPathDetail_video));
    }

    /** Audio and document tabs: ending a selection shows the toolbar again, a second share sends only the new selection, and the song menu's delete drops the song. */
    @Test
    public void selectionEndsCleanlyAndSharesOnce() throws Exception {
        TestFiles.put("Music/a.mp3", "a");
        TestFiles.put("Music/b.mp3", "b");
        TestFiles.put("Docs/c.txt", "c");
        TestFiles.put("Docs/d.txt", "d");
        GridView grid = open(1, R.id.listViewMusic);
        AudioFragment audio = fragment(AudioFragment.class);
        // Two long presses on row 0 start and then end a selection, and the toolbar must be shown
        // again afterwards.
        for (int k = 0; k < 2; k++) grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
        assertEquals(View.VISIBLE, DisplayActivity.toolbar.getVisibility());
        // Runs the select-and-share round twice. Each share must carry exactly the two newly
        // selected songs, so nothing from the first round may remain selected.
        for (int k = 0; k < 2; k++) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
            grid.performItemClick(row(grid, 1), 1, 1);
            audio.actionMode.getMenu().performIdentifierAction(R.id.video_s, 0);
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("audio/*", share.getType());
            assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        }
        row(grid, 0).findViewById(R.id.img_more_main_audio).performClick();
        menu(R.id.delete);
        ok();
        // Deleting a song from its row menu leaves one of the two.
        assertEquals(1, grid.getAdapter().getCount());

        grid = open(5, R.id.main_recycler_view);
        DocumentFragment doc = fragment(DocumentFragment.class);
        // The document tab repeats the same checks with its own long press, click and share
        // action.
        row(grid, 0).performLongClick();
        row(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, DisplayActivity.toolbar.getVisibility());
        for (int k = 0; k < 2; k++) {
            row(grid, 0).performLongClick();
            row(grid, 1).performClick();
            doc.actionMode.getMenu().performIdentifierAction(R.id.doc_share, 0);
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        }
    }

    /** Document tab lists .txt, .pdf and .doc files of nested folders by name, and deletes the selected ones and, by its menu, one file. */
    @Test
    public void documentTabListsAndDeletes() throws Exception {
        File b = TestFiles.put("Docs/b.pdf", "b"), a = TestFiles.put("Docs/sub/a.txt", "a");
        File c = TestFiles.put("c.doc", "c");
        TestFiles.put("Docs/d.jpg", "d");
        GridView grid = open(5, R.id.main_recycler_view);
        // d.jpg is not a document, so three of the four files are listed, sorted by name across
        // Docs, Docs/sub and the root.
        assertEquals(3, grid.getAdapter().getCount());
        String[] names = {"a.txt", "b.pdf", "c.doc"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], text(row(grid, i), R.id.doc_tv));

        row(grid, 0).performLongClick();
        row(grid, 1).performClick();
        DocumentFragment f = fragment(DocumentFragment.class);
        assertNotNull("no ActionMode", f.actionMode);
        f.actionMode.getMenu().performIdentifierAction(R.id.doc_d, 0);
        idle();
        ok();
        assertFalse(a.exists());
        assertFalse(b.exists());
        // Only c.doc remains after the two selected files are deleted.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("c.doc", text(row(grid, 0), R.id.doc_tv));
        row(grid, 0).findViewById(R.id.more_document).performClick();
        menu(R.id.delete);
        ok();
        assertFalse(c.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** Zip tab lists zips, extracts one, reads the list from the cache on a second opening, and deletes. */
    @Test
    public void zipTabExtractsCachesAndDeletes() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File zip = new File(ext, "pack.zip");
        // The zip holds a folder entry and a file inside it, so extraction meets both kinds of
        // entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inner/"));
            out.putNextEntry(new ZipEntry("inner/f.txt"));
            out.write("hi".getBytes());
        }
        TestFiles.put("note.txt", "n");
        GridView grid = open(4, R.id.id_recyclerview);
        // note.txt is not a zip, so only pack.zip is listed.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("pack.zip", text(row(grid, 0), R.id.item_zip_name));

        row(grid, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExtract).performClick();
        idle();
        // Extraction writes under FileManager/Zip/ plus the zip name without .zip, keeping the
        // inner folder, and the toast shows that same path.
        assertEquals("hi", new String(Files.readAllBytes(new File(ext, "FileManager/Zip/pack/inner/f.txt").toPath())));
        assertEquals("FileManager/Zip/pack", ShadowToast.getTextOfLatestToast());
        row(grid, 0).findViewById(R.id.more_zip).performClick();
        menu(R.id.share);
        assertEquals("application/zip", ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        TestFiles.put("new.zip", "z");
        // new.zip exists, yet a second opening still lists one zip, so the list came from the
        // cache.
        assertEquals(1, open(4, R.id.id_recyclerview).getAdapter().getCount());

        // first opening's row: a File read back by Gson loses prefixLength, so on a host (user.dir != "/") its absolute path is wrong
        row(grid, 0).findViewById(R.id.more_zip).performClick();
        menu(R.id.delete);
        assertFalse(zip.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
