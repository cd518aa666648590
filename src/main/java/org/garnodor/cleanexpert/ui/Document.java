package org.garnodor.cleanexpert.ui;

/**
 * A recent file: its MediaStore id, its name and its type (the extension with the leading dot).
 */
public class Document {

    private final long dataId;
    private final String dataName;
    private final String type;

    public Document(long dataId, String dataName, String type) {
        this.dataId = dataId;
        this.dataName = dataName;
        this.type = type;
    }

    public long getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public String getType() {
        return type;
    }
}
