/*
 * Snapshots device memory once, at construction; the getters return the stored byte counts without
 * asking again, so a fresh reading needs a new instance.
 */
package org.garnodor.cleanexpert.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemStat {
    private long mTotalMemory;
    private long mUsedMemory;

    public MemStat(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        mTotalMemory = memoryInfo.totalMem;
        // Used memory is derived: 4000 MB total and 1500 MB available gives 2500 MB used.
        mUsedMemory = memoryInfo.totalMem - memoryInfo.availMem;
    }

    public long getTotalMemory() { return mTotalMemory; }

    public long getUsedMemory() { return mUsedMemory; }
}
