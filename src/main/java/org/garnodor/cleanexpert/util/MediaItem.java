package org.garnodor.cleanexpert.util;

/**
 * One song as read from the media store. The row label is the title (see toString()).
 */
public class MediaItem {
    public String path;
    public boolean isSelected;
    private String title;
    private String artist;
    private String album;
    private long albumId;

    public MediaItem(String path, String title, String artist, String album, long albumId) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
    }

    public String getPath() { return path; }

    public String getTitle() { return title; }

    public String getArtist() { return artist; }

    public String getAlbum() { return album; }

    public long getAlbumId() { return albumId; }

    @Override
    public String toString() {
        return title;
    }
}
