/*
 * Checks several small library pieces one at a time under Robolectric. They are the create
 * dialog's OK and Cancel, the two preference helpers, date text conversion, storage paths,
 * duration and size formatting, memory figures, random ranges and the navigation data. Each test
 * sets only the state it reads. Tests that change the default Locale or TimeZone restore it in a
 * finally block, so later tests see the host defaults.
 */
package org.garnodor.cleanexpert.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.EditText;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.LockActivity.PreferenceHelper;
import org.garnodor.cleanexpert.LockActivity.UtilsDemo;
import org.garnodor.cleanexpert.util.MemStat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** OK hands non-empty text to the listener, ignores an empty field; Cancel reaches the listener. */
    @Test
    public void createDialog() {
        // The dialog is built on a set-up Activity so that it can be shown.
        CreateDialog d = new CreateDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> got = new ArrayList<>();
        d.setOnReceiveDataListener(new CreateDialog.OnReceiveDataListener() {
            public void onClickOk(String s) { got.add(s); }
            public void onClickCancel() { got.add("cancel"); }
        });
        d.show();
        // With the field empty, OK neither calls the listener nor closes the dialog.
        d.findViewById(R.id.d_ok).performClick();
        assertTrue(got.isEmpty());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.d_title_edit)).setText("New");
        d.findViewById(R.id.d_ok).performClick();
        d.findViewById(R.id.d_cancel).performClick();
        // Only the non-empty text and the cancel reach the listener, in click order.
        assertEquals(List.of("New", "cancel"), got);
    }

    /** LockActivity.PreferenceHelper saves and reads each type, reports contains, clears all. */
    @Test
    public void lockPreferences() {
        Object[] values = {"s", 7, 8L, 1.5f, true};
        // Each key is k plus the value's text, for example k7 for the Integer 7 and k1.5 for the
        // Float, so each type is stored under its own key.
        for (Object v : values) PreferenceHelper.saveToPreference(ctx, "k" + v, v);
        Object[] defaults = {null, 0, 0L, 0f, false};
        // The class of each saved value picks the type to read back. The defaults differ from the
        // saved values, so a match shows the stored value was read.
        for (int i = 0; i < values.length; i++)
            assertEquals(values[i], PreferenceHelper.getValueFromPreference(ctx, values[i].getClass(), "k" + values[i], defaults[i]));
        assertTrue(PreferenceHelper.contains(ctx, "ks"));
        PreferenceHelper.clearPreference(ctx);
        assertFalse(PreferenceHelper.contains(ctx, "ks"));
        // After the clear, k7 is gone and the default 0 comes back.
        assertEquals(0, PreferenceHelper.getValueFromPreference(ctx, Integer.class, "k7", 0));
    }

    /** util.PreferenceHelper puts, gets, removes and clears through MyApplication's context. */
    @Test
    public void utilPreferences() {
        org.garnodor.cleanexpert.util.PreferenceHelper.putString("s", "v");
        org.garnodor.cleanexpert.util.PreferenceHelper.putInt("i", 3);
        org.garnodor.cleanexpert.util.PreferenceHelper.putBoolean("b", true);
        assertEquals("v", org.garnodor.cleanexpert.util.PreferenceHelper.getString("s", null));
        assertEquals(3, org.garnodor.cleanexpert.util.PreferenceHelper.getInt("i", 0));
        assertTrue(org.garnodor.cleanexpert.util.PreferenceHelper.getBoolean("b", false));
        org.garnodor.cleanexpert.util.PreferenceHelper.remove("s");
        assertFalse(org.garnodor.cleanexpert.util.PreferenceHelper.contains("s"));
        assertTrue(org.garnodor.cleanexpert.util.PreferenceHelper.contains("i"));
        org.garnodor.cleanexpert.util.PreferenceHelper.clearPreference();
        assertFalse(org.garnodor.cleanexpert.util.PreferenceHelper.contains("i"));
    }

    /** convertTimeFromUnixTimeStamp reads Date.toString text into the default and a given format, whatever the device language; other text comes back as it is. */
    @Test
    public void convertTime() {
        Locale l = Locale.getDefault();
        TimeZone z = TimeZone.getDefault();
        try {
            // Locale US and the New York zone fix the text that Date.toString produces, so s has a
            // known form.
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            String s = new Date(1709597000000L).toString();
            assertEquals("03-04-2024", UtilsDemo.convertTimeFromUnixTimeStamp(s));
            assertEquals("2024/03/04 19:03", UtilsDemo.convertTimeFromUnixTimeStamp("yyyy/MM/dd HH:mm", s));
            // s was written in US form, so reading it again under the German default shows the
            // parse does not follow the device language.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("03-04-2024", UtilsDemo.convertTimeFromUnixTimeStamp(s));
            // Text not in Date.toString form comes back unchanged from both overloads.
            assertEquals("4 March", UtilsDemo.convertTimeFromUnixTimeStamp("4 March"));
            assertEquals("4 March", UtilsDemo.convertTimeFromUnixTimeStamp("dd", "4 March"));
        } finally {
            Locale.setDefault(l);
            TimeZone.setDefault(z);
        }
    }

    /** Internal storage is the app storage root; without a second volume external is "". */
    @Test
    public void storagePath() throws Exception {
        UtilsDemo u = new UtilsDemo(ctx);
        String root = u.StoragePath("InternalStorage");
        // The app's external files folder is made canonical and must sit under root/Android/data/,
        // which ties root to the same storage root.
        assertTrue(ctx.getExternalFilesDir(null).getCanonicalPath().startsWith(root + "/Android/data/"));
        assertEquals("", u.StoragePath("ExternalStorage"));
    }

    /** Durations under and over an hour; sizes in KB, MB and GB. */
    @Test
    public void pickerConstants() {
        Locale l = Locale.getDefault();
        // US locale fixes the decimal point in the size strings.
        Locale.setDefault(Locale.US);
        try {
            // 65,999 ms truncates to 65 s, shown as 01:05. 3,725,000 ms is 3,725 s, or 1 h 2 min 5
            // s, and past an hour an hours field is added.
            assertEquals("01:05", PickerConstants.getDurationMark(65_999));
            assertEquals("1:02:05", PickerConstants.getDurationMark(3_725_000));
            assertEquals("2.00 KB", PickerConstants.getBytesString(2048));
            // 614,400 bytes divided by 1,048,576 is about 0.586, which rounds to 0.59 MB. 3L << 30
            // is exactly 3 GB in steps of 1024.
            assertEquals("0.59 MB", PickerConstants.getBytesString(600 * 1024));
            assertEquals("3.00 GB", PickerConstants.getBytesString(3L << 30));
        } finally {
            Locale.setDefault(l);
        }
    }

    /** Used memory is total less available, as the host reports them. */
    @Test
    public void memStat() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = 1_500_000_000L;
        // The shadow ActivityManager reports these figures, so used memory is 4,000,000,000 less
        // 1,500,000,000, or 2,500,000,000.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        MemStat m = new MemStat(ctx);
        assertEquals(4_000_000_000L, m.getTotalMemory());
        assertEquals(2_500_000_000L, m.getUsedMemory());
    }

    /** randInt stays within [min, max] and reaches both ends. */
    @Test
    public void randInt() {
        Set<Integer> seen = new HashSet<>();
        // 300 draws over three values make it all but certain that both ends and the middle appear
        // when the range is inclusive.
        for (int i = 0; i < 300; i++) seen.add(CC.randInt(7, 9));
        assertEquals(Set.of(7, 8, 9), seen);
    }

    /** getData gives four groups, group 0 with home, Phone Memory and SD card. */
    @Test
    public void expandableListData() {
        // groupNames is static and is cleared so names from earlier calls do not carry into this
        // one.
        ExpandableListDataPump.groupNames.clear();
        Map<Integer, List<NavItem>> d = ExpandableListDataPump.getData();
        assertEquals(4, d.size());
        List<String> names = new ArrayList<>();
        for (NavItem t : d.get(0)) names.add(t.getName());
        assertEquals(List.of("home", "Phone Memory", "SD card"), names);
    }
}
