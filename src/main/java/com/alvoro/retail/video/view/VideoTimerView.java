/*
 * Shows a media player's time as minutes, seconds and milliseconds in red on white.
 * setRegisterMediaPlayer must come first, because start does nothing without a player. start posts
 * a runnable that reads the position and posts itself again every 100 ms until pause or stop
 * removes it.
 */
package com.alvoro.retail.video.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Test tool: shows the registered player's position while the video plays, and its length once
 * it has completed.
 */
public class VideoTimerView extends TextView {

    private static final int REFRESH_MS = 100;

    private MediaPlayer mediaPlayer;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showTime(mediaPlayer.getCurrentPosition());
            postDelayed(this, REFRESH_MS);
        }
    };

    public VideoTimerView(Context context) {
        super(context);
        setTextColor(Color.RED);
        setBackgroundColor(Color.WHITE);
        showTime(0);
    }

    public void setRegisterMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void start() {
        // Removing the callback first keeps a repeated start from running two refresh loops at
        // once.
        removeCallbacks(refresh);
        if (mediaPlayer != null) {
            post(refresh);
        }
    }

    public void pause() {
        removeCallbacks(refresh);
    }

    public void stop() {
        removeCallbacks(refresh);
        showTime(0);
    }

    public void makeFinalTime() {
        if (mediaPlayer != null) {
            showTime(mediaPlayer.getDuration());
        }
    }

    private void showTime(int millis) {
        // For example, 83456 ms gives 83456/60000 = 1, 83 % 60 = 23 and 456, shown as 01:23.456.
        // Minutes keep counting past an hour.
        setText(String.format(Locale.US, "%02d:%02d.%03d", millis / 60000, (millis / 1000) % 60, millis % 1000));
    }
}
