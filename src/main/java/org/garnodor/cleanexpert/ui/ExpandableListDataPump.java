/*
 * Builds the grouped entries of a navigation list: getData returns a map from group index 0 to 3
 * to lists of NavItem icon-and-label pairs, and appends the four group titles to the shared
 * groupNames list. Group 0 (storage) comes from makeStorageItems, group 1 holds two app entries,
 * group 2 three library entries and group 3 three tool entries, so the map keys follow the order
 * in which the names are added.
 */
package org.garnodor.cleanexpert.ui;

import com.goldenprograms.filemanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExpandableListDataPump {

    /**
     * Shared by every caller and never cleared here, so each getData call appends the four names
     * again; after two calls it holds eight. The capacity of 3 is only a starting size, and the
     * list grows past it.
     */
    public static ArrayList<String> groupNames=new ArrayList<>(3);
    public static ArrayList<Integer> detail=new ArrayList<>(3);
    public static HashMap<Integer, List<NavItem>> getData(){
        HashMap<Integer, List<NavItem>> expandableListDetail = new HashMap<>();
        groupNames.add("storage");
        groupNames.add("appmanager");
        groupNames.add("library");
        groupNames.add("tools");

        List<NavItem> internemedia = new ArrayList<>();
        internemedia.add(new NavItem(R.drawable.nav_home,"home"));
        internemedia.add(new NavItem(R.drawable.nav_phonememory, "Phone Memory"));
        internemedia.add(new NavItem(R.drawable.nav_sdcard, "SD card"));
        internemedia.add(new NavItem(R.drawable.nav_cloud, "Cloud"));

        List<NavItem>  app= new ArrayList<>();
        app.add(new NavItem(R.drawable.nav_userapp, "User app"));
        app.add(new NavItem(R.drawable.nav_systmapps, "System app"));


        List<NavItem>  lib= new ArrayList<>();
        lib.add(new NavItem(R.drawable.nav_home, "Images"));
        lib.add(new NavItem(R.drawable.nav_audio, "Audio"));
        lib.add(new NavItem(R.drawable.nav_video, "video"));

        List<NavItem>  tool= new ArrayList<>();
        tool.add(new NavItem(R.drawable.nav_ftp, "FTP"));
        tool.add(new NavItem(R.drawable.nav_themes, "Themes"));
        tool.add(new NavItem(R.drawable.nav_safeguard, "Safe Gaurd"));
        expandableListDetail.put(2,lib);
        // Group 0 takes the three entries from makeStorageItems, so the internemedia list with its
        // Cloud entry is built but not used.
        expandableListDetail.put(0, makeStorageItems());
        expandableListDetail.put(1,app);
        expandableListDetail.put(3,tool);
        return expandableListDetail;
    }


    /**
     * Arrays.asList gives a fixed-size list, so add or remove on the returned group throws
     * UnsupportedOperationException, while set still works.
     */
    public static List<NavItem> makeStorageItems() {
        return Arrays.asList(
                new NavItem(R.drawable.nav_home,"home"),
                new NavItem(R.drawable.nav_phonememory, "Phone Memory"),
                new NavItem(R.drawable.nav_sdcard, "SD card")

        );
    }
}
