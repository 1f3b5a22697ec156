/*
 * Holds constants shared across the app: asset archive names, default volume settings, and a pair
 * of intent keys for reporting a missing content file.
 */
package com.alvoro.retail.base.util;

public class RetailBaseConst {

    private static final String TAG = RetailBaseConst.class.getSimpleName();

    /**
     * Names of the archives bundled as assets.
     */
    public static final String[] ZIP_ASSETS_LIST = {
            "frame.zip",
            "chapter.zip",
            "gif.zip",
            "image.zip",
            "model.zip"
    };

    /**
     * Percentages handed to SoundUtil.setVolumeAsPercentage by RetailFragment.setMaxVolume when
     * the environment has no value for them.
     */
    public static final int DEFAULT_MAX_HEADSET_VOLUME = 50;
    public static final int DEFAULT_MAX_SPEAKER_VOLUME = 80;
    public static final boolean DEFAULT_ENABLE_VOLUME_CONTROL = true;

    public static final String ACTION_MISSING_FILE = "ACTION_MISSING_FILE";
    public static final String WHAT_MISSING_FILE = "WHAT_MISSING_FILE";
}
