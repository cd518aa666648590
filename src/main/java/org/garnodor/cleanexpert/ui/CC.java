/*
 * Holds static constants, mutable flags, counters and sizes that any class can read or write, plus
 * min/max bound pairs and a helper that returns a random integer between two bounds, inclusive of
 * both.
 */
package org.garnodor.cleanexpert.ui;

import android.util.Log;

import java.util.Random;

public class CC {




    public static final String BASE_URL = "http://moreapps.example/More%20Apps/";

    public static final String TAG_ARRAY = "frontlink";

    public static final String TAG_KEY_CATEGORY = "categoryName";
    public static final String TAG_VALUE_CATEGORY = "File And Applock";
    public static boolean flag2=true;
    public static boolean flag1=true;
    public static boolean flag=true;
    public static boolean testflag=true;
    public static int counter=0;
        public static int width=0;
        public static int height=0;
        public static int startAd=0;

    public static int minBig=7,maxBig=9,minBigs=12,maxBigs=15,minBigss=7,maxBigss=8;

    /**
     * nextInt(max - min + 1) yields 0 to max - min, and adding min shifts that to min to max; e.g.
     * minBig 7 and maxBig 9 give 7, 8 or 9. Requires max >= min, since a bound of zero or less
     * makes nextInt throw. Every call logs the value at debug level.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;

        Log.d(" random value", "" + randomNum);
        return randomNum;
    }






    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }
}
