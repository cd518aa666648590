/*
 * Robolectric tests of DisplayActivity: its tabs, the "index" extra, the drawer items, the theme
 * switch and rate us. Each test starts screens through start, which keeps every controller so
 * tearDown can destroy them, and reads the pager and theme switch through DisplayActivity's static
 * fields. Night mode is reset before each test and set back to follow-system after, so one test's
 * mode change cannot reach the next.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.flyco.tablayout.SlidingTabLayout;
import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.TestFiles;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    /**
     * Every controller started in a test, kept so tearDown can destroy it.
     */
    private final List<ActivityController<DisplayActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resets the mode before any screen opens, so earlier screens are not restarted by it.
        TestFiles.resetNightMode();
        TestFiles.mediaStore();
    }

    @After
    public void tearDown() {
        // Destroys each screen this test started.
        for (ActivityController<DisplayActivity> c : started) c.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private DisplayActivity start(Intent intent) {
        ActivityController<DisplayActivity> c = Robolectric.buildActivity(DisplayActivity.class, intent).setup();
        started.add(c);
        // Runs posted work so the tabs and pager are set up before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Every drawer action tested here also closes the screen; the started intent, or null if none,
     * is returned.
     */
    private Intent click(DisplayActivity a, int id) {
        a.findViewById(id).performClick();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    /** The seven tabs carry the pager's titles; the first page opens without an index. */
    @Test
    public void tabsCarryPageTitles() {
        DisplayActivity a = start(null);
        SlidingTabLayout tabs = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleView(i).getText().toString());
        assertEquals(Arrays.asList("IMAGE", "AUDIO", "VIDEO", "APPS", "ZIP", "DOCUMENT", "DOWNLOAD"), titles);
        assertEquals(0, DisplayActivity.viewPager.getCurrentItem());
    }

    /** The "index" extra opens that tab. */
    @Test
    public void indexExtraOpensTab() {
        // Index 4 is the fifth tab, "ZIP" in the title list above.
        DisplayActivity a = start(new Intent().putExtra("index", 4));
        assertEquals(4, DisplayActivity.viewPager.getCurrentItem());
        assertEquals(4, ((SlidingTabLayout) a.findViewById(R.id.tabs)).getCurrentTab());
    }

    /** The drawer's storage items start InternalActivity and ExternalActivity. */
    @Test
    public void drawerStartsStorageScreens() {
        // Each click closes its screen, so every item gets a screen of its own.
        assertEquals(InternalActivity.class.getName(),
                click(start(null), R.id.linear_internal).getComponent().getClassName());
        assertEquals(ExternalActivity.class.getName(),
                click(start(null), R.id.linear_external).getComponent().getClassName());
    }

    /** The theme switch stores and applies the other night mode and restarts into FirstActivity. */
    @Test
    public void themeSwitchRestartsInOtherMode() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.prefs_theme_key);
        // Each case is the stored mode and the mode expected after the switch; the first stores
        // NO, so the switch starts unchecked and a click stores and applies YES.
        int[][] cases = {{AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES},
                {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO}};
        for (int[] c : cases) {
            // Stored before the screen starts, since the switch's initial state must match it.
            FirstActivity.prefs.edit().putInt(key, c[0]).commit();
            DisplayActivity a = start(null);
            assertEquals(c[0] == AppCompatDelegate.MODE_NIGHT_YES, DisplayActivity.themeswitch.isChecked());
            assertEquals(FirstActivity.class.getName(), click(a, R.id.themeswitch).getComponent().getClassName());
            assertEquals(c[1], AppCompatDelegate.getDefaultNightMode());
            assertEquals(c[1], FirstActivity.prefs.getInt(key, 0));
        }
    }

    /** Rate us shows its toast. */
    @Test
    public void rateUsShowsToast() {
        DisplayActivity a = start(null);
        a.findViewById(R.id.linear_rateus).performClick();
        assertEquals("rate us..", ShadowToast.getTextOfLatestToast());
        // Rate us also closes the screen.
        assertTrue(a.isFinishing());
    }
}
