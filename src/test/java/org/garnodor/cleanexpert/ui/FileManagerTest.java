/*
 * Tests FileManager's listing, sizing, intent building, renaming, copying, moving and deleting on
 * a small tree that is rebuilt before each test. The tree is d/a.txt (3 bytes), the hidden
 * d/.hidden (1 byte) and d/sub/b.txt (5 bytes). The fields dir and a point into that tree, and a
 * test that removes it calls tree() again before going on.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import org.garnodor.cleanexpert.ui.view.FileItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.garnodor.cleanexpert.TestFiles;

import static org.garnodor.cleanexpert.TestFiles.put;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final FileManager fm = new FileManager();
    private File dir, a;

    @Before
    public void tree() throws Exception {
        // put returns the File it wrote. Its parent becomes dir, so every path below hangs off the
        // same folder.
        a = put("d/a.txt", "abc");
        put("d/.hidden", "h");
        put("d/sub/b.txt", "hello");
        dir = a.getParentFile();
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 text so contents can be compared as strings.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** A folder lists without hidden items; a file lists alone. */
    @Test
    public void readFile() {
        List<String> names = new ArrayList<>();
        for (FileItem i : fm.readFile(dir.getPath(), ctx)) names.add(i.getName());
        // .hidden is left out while sub is kept, and a.txt is expected before sub.
        assertEquals(Arrays.asList("a.txt", "sub"), names);
        List<FileItem> one = fm.readFile(a.getPath(), ctx);
        assertEquals(1, one.size());
        assertEquals(a.getPath(), one.get(0).getPathFile());
    }

    /** A folder's size is that of all files below it. */
    @Test
    public void folderSize() {
        FileItem item = FileManager.getFileItem(dir);
        assertTrue(item.isFolder());
        // Nine bytes is 3 from a.txt, 1 from .hidden and 5 from sub/b.txt, so the hidden file
        // still counts toward the size.
        assertEquals(9, item.getLength());
    }

    /** A folder gives no intent; a file gives ACTION_VIEW on its FileProvider Uri. */
    @Test
    public void createIntent() {
        assertNull(FileManager.createIntent(dir, ctx));
        // Registers the txt mapping with the shadow MimeTypeMap so the intent's type can be
        // checked as text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Intent i = FileManager.createIntent(a, ctx);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(TestFiles.shared(a), i.getData());
        assertEquals("text/plain", i.getType());
    }

    /** renameFile renames within the same folder. */
    @Test
    public void renameFile() throws Exception {
        fm.renameFile(a.getPath(), "c.txt");
        assertFalse(a.exists());
        assertEquals("abc", read(new File(dir, "c.txt")));
    }

    /** copyDirectory copies a tree into the target; moveDirectory moves it, and keeps a file it could not copy, alone or in a folder. */
    @Test
    public void copyAndMoveTree() throws Exception {
        File to = new File(dir.getParent(), "to");
        to.mkdirs();
        fm.copyDirectory(ctx, dir.getPath(), to.getPath());
        assertEquals("hello", read(new File(to, "d/sub/b.txt")));
        assertEquals("abc", read(new File(to, "d/a.txt")));
        // Moving the single file into a folder that does not exist leaves the source in place.
        fm.moveDirectory(ctx, a.getPath(), new File(dir, "none").getPath());
        assertTrue(a.exists());
        File mv = new File(dir.getParent(), "mv");
        fm.moveDirectory(ctx, dir.getPath(), mv.getPath());
        assertEquals("hello", read(new File(mv, "d/sub/b.txt")));
        assertFalse(dir.exists());
        // Rebuilds d, which the move above removed.
        tree();
        // Makes mv2/d/a.txt a folder, so a.txt cannot be copied to its place under mv2.
        put("mv2/d/a.txt/taken", "");
        fm.moveDirectory(ctx, dir.getPath(), new File(dir.getParent(), "mv2").getPath());
        // The uncopied a.txt stays in the source, while sub, which did copy, is gone from it.
        assertEquals("abc", read(a));
        assertFalse(new File(dir, "sub").exists());
    }

    /** deleteDir, removeDirectory and deleteDirectory remove a tree; removeDirectory's edge cases. */
    @Test
    public void deleteTrees() throws Exception {
        assertTrue(FileManager.deleteDir(dir));
        assertFalse(dir.exists());
        tree();
        // null gives false and a missing folder counts as removed, while a plain file is refused
        // and left in place.
        assertFalse(FileManager.removeDirectory(null));
        assertTrue(FileManager.removeDirectory(new File(dir, "missing")));
        assertFalse(FileManager.removeDirectory(a));
        assertTrue(a.exists());
        assertTrue(FileManager.removeDirectory(dir));
        assertFalse(dir.exists());
        tree();
        FileManager.deleteDirectory(dir.getPath());
        assertFalse(dir.exists());
    }
}
