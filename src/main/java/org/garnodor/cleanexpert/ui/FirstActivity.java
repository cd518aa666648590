/*
 * Puts the start screen behind the PIN screen when the lock is on. It then builds a navigation
 * list whose children route by name to other screens, adds FragmentRecent below it and asks for
 * storage permissions. The static prefs and theme_value are shared state: MyApplication sets
 * prefs, onCreate derives theme_value from the stored night mode, and the Themes entry reads
 * theme_value to switch to the other mode. NavigationAdapter takes its children from
 * expandableListDetail, filled by ExpandableListDataPump.getData, and its headers from the pump's
 * groupNames.
 */
package org.garnodor.cleanexpert.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.goldenprograms.filemanager.R;

import java.util.HashMap;
import java.util.List;

import org.garnodor.cleanexpert.LockActivity.PinLockActivity;
import org.garnodor.cleanexpert.LockActivity.PreferenceHelper;
import org.garnodor.cleanexpert.LockActivity.SettingActivity;
import org.garnodor.cleanexpert.LockActivity.UtilsDemo;

/**
 * The start screen: the navigation list built from ExpandableListDataPump and the recent files.
 */
public class FirstActivity extends BaseActivity {

    /**
     * Set by MyApplication when the app starts; the night mode is stored here under
     * R.string.prefs_theme_key.
     */
    public static SharedPreferences prefs;
    /**
     * True when the stored night mode is MODE_NIGHT_YES; onCreate sets it anew after the lock
     * check passes.
     */
    public static boolean theme_value;
    public static boolean switch_value;

    ExpandableListView expandableListView;
    /**
     * Keys are group positions, each mapping to that group's items in display order.
     */
    HashMap<Integer, List<NavItem>> expandableListDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the lock on and a PIN stored, the PIN is asked before this screen is built.
        if (PreferenceHelper.getValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false)
                && PreferenceHelper.getValueFromPreference(this, String.class, UtilsDemo.PASSWORD, null) != null
                && !PinLockActivity.unlocked) {
            // The PIN screen opens only when all three hold: lock enabled, a PIN stored and not
            // yet unlocked in this run.
            startActivity(new Intent(this, PinLockActivity.class));
            finish();
            // Returning before setContentView means none of the views below are built for this
            // instance.
            return;
        }
        setContentView(R.layout.activity_first);
        // An unset key reads as 0, which differs from MODE_NIGHT_YES, so theme_value is false
        // until a night mode is stored.
        theme_value = prefs.getInt(getString(R.string.prefs_theme_key), 0) == AppCompatDelegate.MODE_NIGHT_YES;

        expandableListView = findViewById(R.id.expandableListView);
        expandableListDetail = ExpandableListDataPump.getData();
        expandableListView.setAdapter(new NavigationAdapter());
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child's name, not its position, picks the action, so the names from the pump
                // must match the case labels in onItemClick exactly.
                onItemClick(expandableListDetail.get(groupPosition).get(childPosition).getName());
                // Returning true marks the click as handled.
                return true;
            }
        });

        // On a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.recent_container, new FragmentRecent())
                    .commit();
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are asked for together when either one is missing, with request
            // code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * FTP has no screen, so it does nothing.
     */
    private void onItemClick(String name) {
        // Strings are compared exactly, case included: "video" is lower-case while "Images" and
        // "Audio" are capitalised.
        switch (name) {
            case "home":
                startActivity(new Intent(this, DisplayActivity.class));
                break;
            case "Phone Memory":
                startActivity(new Intent(this, InternalActivity.class));
                break;
            case "SD card":
                startActivity(new Intent(this, ExternalActivity.class));
                break;
            case "User app":
            case "System app":
                // Both app entries open tab 3 and pass "system", which AppBackupFragment reads
                // from its activity's intent; it is true only for "System app".
                startActivity(new Intent(this, DisplayActivity.class).putExtra("index", 3).putExtra("system", name.equals("System app")));
                break;
            case "Images":
                openDisplay(0);
                break;
            case "Audio":
                openDisplay(1);
                break;
            case "video":
                openDisplay(2);
                break;
            case "Themes":
                // Switches by asking for the mode opposite to theme_value: night off when it is
                // true, night on when it is false.
                Utility.setTheme(getApplicationContext(), theme_value ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "Safe Gaurd":
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Opens DisplayActivity on the tab at the given index.
     */
    private void openDisplay(int index) {
        Intent intent = new Intent(this, DisplayActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    private class NavigationAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count follows the map's size, not groupNames, which can be longer.
            return expandableListDetail.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // get(groupPosition) relies on the map's keys being exactly 0 to size - 1.
            return expandableListDetail.get(groupPosition).size();
        }

        /**
         * groupNames grows by four names on every getData call; its first four match keys 0 to 3.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return ExpandableListDataPump.groupNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return expandableListDetail.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when the list has no recycled view to reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_child, parent, false);
            }
            // The cast holds because getChild returns an entry of expandableListDetail, whose
            // lists hold NavItems.
            NavItem item = (NavItem) getChild(groupPosition, childPosition);
            ((ImageView) convertView.findViewById(R.id.child_icon)).setImageResource(item.getIcon());
            ((TextView) convertView.findViewById(R.id.child_name)).setText(item.getName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener set in onCreate to fire.
            return true;
        }
    }
}
