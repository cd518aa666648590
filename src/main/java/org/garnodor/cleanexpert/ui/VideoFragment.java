package org.garnodor.cleanexpert.ui;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The image grid, listing the videos of the media store instead.
 */
public class VideoFragment extends ImagesFragment {

    public VideoFragment() {
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
