/*
 * Turns raw numbers into display text: a millisecond duration becomes a clock-style mark, and a
 * byte count becomes a size with a binary unit.
 */
package org.garnodor.cleanexpert.ui;

class PickerConstants {

    /**
     * Get the media duration
     */
    public static String getDurationMark(int duration) {
        // Truncates to whole seconds. For example, 3,725,000 ms gives 1 h 2 min 5 s, shown as
        // 1:02:05, while 65,000 ms leaves out the hour and gives 01:05.
        int second = duration / 1000;

        int hour = second / (60 * 60);
        int minute = (second % (60 * 60)) / 60;
        second = (second % 60);

        StringBuilder durationMark = new StringBuilder();

        if (hour > 0) {
            durationMark.append(String.valueOf(hour));
            durationMark.append(":");
        }

        if (minute < 10) {
            durationMark.append("0");
            durationMark.append(String.valueOf(minute));
        } else {
            durationMark.append(minute);
        }
        durationMark.append(":");

        if (second < 10) {
            durationMark.append("0");
            durationMark.append(String.valueOf(second));
        } else {
            durationMark.append(second);
        }
        return durationMark.toString();
    }

    /**
     * Get the file size with accurate units
     */
    public static String getBytesString(long size) {
        final String[] unit = {"KB", "MB", "GB", "TB"};
        double fileSize = size;

        // Divides by 1024 once per unit and stops at the first value below 512, so 614,400 bytes
        // (600 KB) shows as 0.59 MB; a size still 512 TB or more returns an empty string.
        for (int i = 0; i < 4; i++) {
            fileSize /= 1024;
            if (fileSize < 512) {
                return String.format("%.2f", fileSize) + " " + unit[i];
            }
        }

        return "";
    }
}
