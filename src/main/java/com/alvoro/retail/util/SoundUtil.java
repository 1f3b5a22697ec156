/*
 * Sound helpers built on AudioManager, plus VoiceOver, which plays one audio file with
 * MediaPlayer. The outer class is a lazily created singleton with no state of its own:
 * setVolumeAsPercentage unmutes the music stream and sets it to a share of its maximum, and
 * playAndroidDefaultClickSound plays the system key click. A VoiceOver is used as load first, then
 * play, pause, resume, seek or stop, then release; every call does nothing while no player exists.
 */
package com.alvoro.retail.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SoundUtil {
    private static final String TAG = SoundUtil.class.getSimpleName();

    /**
     * Streams adjusted by setVolumeAsPercentage; at present only the music stream.
     */
    private static final int[] streamTypes = {
            AudioManager.STREAM_MUSIC,
    };

    private static SoundUtil instance = null;

    private SoundUtil() { }

    public static SoundUtil getInstance() {
        if (instance == null) {
            synchronized (SoundUtil.class) {
                if (instance == null) {
                    instance = new SoundUtil();
                }
            }
        }
        return instance;
    }

    public void setVolumeAsPercentage(Context context, int percent) {
        if (context == null) {
            return ;
        }

        // Out-of-range input is clamped to between 0 and 100.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        Log.d(TAG, "##### Volume is " + percent + "%");
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            for (int streamType : streamTypes) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Unmutes the stream before setting its level: on M and later an ADJUST_UNMUTE
                    // call with no flags, and earlier through setStreamMute.
                    audio.adjustStreamVolume(streamType, AudioManager.ADJUST_UNMUTE, 0);
                }
                else {
                    audio.setStreamMute(streamType, false);
                }
                int max = audio.getStreamMaxVolume(streamType);
                // Truncates: with a maximum of 15, 50% gives 7 (from 7.5), and 33% gives 4 (from
                // 4.95).
                int current = (int) (max * (percent / 100f));
                // Flags of 0 set the level without showing the system volume UI.
                audio.setStreamVolume(streamType, current, 0);
            }
        }
    }

    public void playAndroidDefaultClickSound(Context context) {
        if (context == null) {
            return ;
        }

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /**============================================
     ==  VoiceOver class that support voice logics
     ============================================*/
    public static class VoiceOver {
        /**
         * Null before load, after a failed load and after release; each method checks for it.
         */
        MediaPlayer player;

        private Context context;
        private String filePath;
        private OnAudioLoadListener loadListener;

        public VoiceOver(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
        }

        public void setOnAudioLoadListener(OnAudioLoadListener listener) {
            this.loadListener = listener;
        }

        public void load() {
            // A reload drops the player of the previous load.
            release();
            // filePath is resolved through FileUtil.getFileFullPath and opened as a file URI.
            // MediaPlayer.create returns null when the file cannot be opened or prepared.
            player = MediaPlayer.create(context, Uri.fromFile(new File(FileUtil.getFileFullPath(context, filePath))));

            if (loadListener != null) {
                if (player != null) {
                    // create has already prepared the player, so the load has succeeded.
                    loadListener.loadSucceeded();
                }
                else {
                    loadListener.loadFailed(filePath);
                }
            }
        }

        public void play() {
            // Does nothing while already playing, so a second call does not restart playback.
            if (player != null && player.isPlaying() == false) {
                player.start();
            }
        }

        /**
         * After stop the player is prepared again, so play() starts it from the beginning.
         */
        public void stop() {
            if (player != null) {
                player.stop();
                try {
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void pause() {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }

        /**
         * A paused player continues from where it stopped.
         */
        public void resume() {
            play();
        }

        public void seek(int pos) {
            if (player != null) {
                player.seekTo(pos);
            }
        }

        public void release() {
            if (player != null) {
                // reset() returns the player to its idle state before its resources are freed; the
                // reference is then cleared so later calls do nothing.
                player.reset();
                player.release();
                player = null;
            }
        }

        public int getCurrentPosition() {
            // -1 means no player is loaded.
            int ret = -1;

            if (player != null) {
                ret = player.getCurrentPosition();
            }

            return ret;
        }

        public boolean isPlaying() {
            if (player != null) {
                return player.isPlaying();
            }

            return false;
        }

        /**==============================================
         ==  OnAudioLoadListener interface
         ==============================================*/
        public interface OnAudioLoadListener {
            public void loadSucceeded();
            public void loadFailed(String filePath);
        }
    }
}
