package org.garnodor.cleanexpert.ui;

/**
 * The same browser as InternalActivity, rooted at the SD card.
 */
public class ExternalActivity extends InternalActivity {

    /**
     * Null when there is no removable volume, which makes InternalActivity close.
     */
    @Override
    protected String getRootPath() {
        return AudioFragment.checkSDCARD(this);
    }
}
