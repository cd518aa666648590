package org.garnodor.cleanexpert.ui.view;

import java.util.Comparator;

/**
 * Sort orders of a folder listing.
 */
public enum OrderType {

    /**
     * A to Z, ignoring case.
     */
    NAME(new Comparator<FileItem>() {
        @Override
        public int compare(FileItem a, FileItem b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }),
    /**
     * Newest first. Dates are whole days (see FileManager.getFileItem), so files of one day keep
     * their listing order.
     */
    DATE(new Comparator<FileItem>() {
        @Override
        public int compare(FileItem a, FileItem b) {
            return b.getLastModifiedDate().compareTo(a.getLastModifiedDate());
        }
    }),
    /**
     * Largest first.
     */
    SIZE(new Comparator<FileItem>() {
        @Override
        public int compare(FileItem a, FileItem b) {
            return Long.compare(b.getLength(), a.getLength());
        }
    });

    private final Comparator<FileItem> comparator;

    OrderType(Comparator<FileItem> comparator) {
        this.comparator = comparator;
    }

    public Comparator<FileItem> getComparator() {
        return comparator;
    }
}
