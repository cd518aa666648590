package com.goldenprograms.filemanager;

/**
 * Ad placement ids of the banners; placeholders, as no ad network is reached here.
 */
public class constant_value {
    public static final String bnr_fb = "fb-banner-placement";
    public static final String bnr_admob = "admob-banner-unit";
}
