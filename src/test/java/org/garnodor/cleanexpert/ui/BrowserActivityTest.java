/*
 * Robolectric tests of the folder browsers on the host's external storage. Files are written with
 * TestFiles.put, then InternalActivity or ExternalActivity is started and read through its list of
 * FileItem rows. Tapping a row by name and sending the back key move between folders. The Volumes
 * shadow lets one test add a second storage volume.
 */
package org.garnodor.cleanexpert.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.TestFiles;
import org.garnodor.cleanexpert.ui.view.FileItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** Robolectric gives only the primary volume; this adds the dirs of ShadowEnvironment.addExternalDir after it. */
    @Implements(className = "android.app.ContextImpl")
    public static class Volumes extends ShadowContextImpl {
        /**
         * The real ContextImpl whose shadow this is.
         */
        @RealObject Context real;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // directlyOn calls ContextImpl's own method, which here yields only the dirs added
            // with addExternalDir; the primary volume is then put before them. With one added dir
            // "sdcard", more has length 1 and the result is [primary, sdcard].
            File[] more = Shadow.directlyOn(real, "android.app.ContextImpl", "getExternalFilesDirs",
                    ClassParameter.from(String.class, type));
            File[] all = new File[more.length + 1];
            all[0] = getExternalFilesDir(type);
            System.arraycopy(more, 0, all, 1, more.length);
            return all;
        }
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_files);
    }

    /**
     * Each name is followed by one space, so "b " means the list holds exactly one entry, b.
     */
    private static String names(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getCount(); i++) {
            s.append(((FileItem) list(a).getItemAtPosition(i)).getName()).append(' ');
        }
        return s.toString();
    }

    /**
     * Scans from the top for the first row with that name, which must be listed, then clicks it
     * and runs the work the click posted.
     */
    private static void tap(Activity a, String name) {
        int i = 0;
        while (!((FileItem) list(a).getItemAtPosition(i)).getName().equals(name)) i++;
        shadowOf(list(a)).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends both key events because the back press is delivered on key up after a tracked key
     * down.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Walks down two folders and back out, hidden files left out; a file tap opens it through the FileProvider. */
    @Test
    public void walksFoldersAndOpensFiles() throws Exception {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        TestFiles.put("a/b/f.txt", "x");
        // Two hidden files, one at the root and one in a, are expected to stay out of the
        // listings.
        TestFiles.put(".hid", "x");
        TestFiles.put("a/.h2", "x");
        Activity a = Robolectric.buildActivity(InternalActivity.class).setup().get();
        assertEquals(root, a.getTitle().toString());
        assertTrue(names(a).contains("a ") && !names(a).contains("hid"));
        tap(a, "a");
        assertEquals(root + "/a", a.getTitle().toString());
        // Only b is listed in a, as a/.h2 is hidden.
        assertEquals("b ", names(a));
        tap(a, "b");
        tap(a, "f.txt");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The expected Uri comes from TestFiles.shared because the FileProvider path changes from
        // test to test.
        assertEquals(TestFiles.shared(new File(root, "a/b/f.txt")), i.getData());
        // After opening a file the browser is still in a/b, so back goes to a.
        back(a);
        assertEquals(root + "/a", a.getTitle().toString());
        back(a);
        assertEquals(root, a.getTitle().toString());
        assertFalse(a.isFinishing());
        // At the root, back leaves the screen.
        back(a);
        assertTrue(a.isFinishing());
    }

    /** No SD card: a toast and the screen closes. */
    @Test
    public void externalWithoutSdCardCloses() {
        // Without a second volume ExternalActivity gets a null root, shows a toast and finishes.
        Activity a = Robolectric.buildActivity(ExternalActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("No SD card", ShadowToast.getTextOfLatestToast());
    }

    /** A second volume: its root is listed. */
    @Test
    @Config(shadows = Volumes.class)
    public void externalListsSecondVolume() throws Exception {
        // With the Volumes shadow the added dir is the second volume, which ExternalActivity takes
        // as its root.
        File sd = ShadowEnvironment.addExternalDir("sdcard");
        // The path is absolute, so put writes it as is rather than under primary storage.
        TestFiles.put(sd + "/song.mp3", "x");
        Activity a = Robolectric.buildActivity(ExternalActivity.class).setup().get();
        assertEquals(sd.getPath(), a.getTitle().toString());
        assertTrue(names(a).contains("song.mp3 "));
    }
}
