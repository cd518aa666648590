/*
 * Holds the values of one listed entry, set once in the constructor; OrderType sorts entries by
 * name, modified date or length, and InternalActivity reads name, path, folder flag and length to
 * draw and open rows.
 */
package org.garnodor.cleanexpert.ui.view;

import java.util.Date;

/**
 * One entry of a folder listing, as FileManager.getFileItem builds it.
 */
public class FileItem {

    private final String name;
    private final String pathFile;
    private final String lastModified;
    private final boolean isFile;
    private final boolean isFolder;
    /**
     * isSelected is the only field that is public and not final, so callers can change it after
     * construction.
     */
    public boolean isSelected;
    /**
     * InternalActivity shows this as a size only for entries that are not folders.
     */
    private final long length;
    private final Date lastModifiedDate;
    private final boolean isHidden;

    public FileItem(String name, String pathFile, String lastModified, boolean isFile, boolean isFolder,
                    boolean isSelected, long length, Date lastModifiedDate, boolean isHidden) {
        this.name = name;
        this.pathFile = pathFile;
        this.lastModified = lastModified;
        this.isFile = isFile;
        this.isFolder = isFolder;
        this.isSelected = isSelected;
        this.length = length;
        this.lastModifiedDate = lastModifiedDate;
        this.isHidden = isHidden;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }

    public long getLength() {
        return length;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public boolean isFolder() {
        return isFolder;
    }
}
