package com.samsung.retailexperience.services;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's media player: like the platform's, it reports a seek's target position as soon as
 * the seek is asked for, not only once the seek has completed.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void seekTo(int seekTo) {
        super.seekTo(seekTo);
        // Without this, getCurrentPosition would keep the old position until the seek completes.
        setCurrentPosition(seekTo);
    }
}
