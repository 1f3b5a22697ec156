/*
 * Drives a VideoControl attached to the video view of a demo screen under Robolectric, checking
 * the player after each step. The steps are a tap on the gesture view, clicks on play/pause,
 * forward and backward, a tap at the seek bar's middle, and a double tap. tearDown calls
 * Host.endProcess after each test.
 */
package com.samsung.retailexperience.services.ui.view.videocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alvoro.retail.video.view.VideoTextureView;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VideoControlTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Each event gets time as both its down time and its event time, with meta state 0, so
        // callers space DOWN and UP apart by passing different times.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void theControlPausesSeeksAndDragsThePlayer() throws Exception {
        MainActivity activity = Host.play("model/demo_dex_student.json");
        VideoTextureView video = (VideoTextureView) Host.current(activity).getView().findViewById(R.id.video_view);
        // A 2000 ms seek interval is what the forward and backward assertions below add and
        // remove.
        VideoControl control = new VideoControl(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backAndForwardSeekInterval, "2000").build());
        // The control is built with new rather than inflated, so onFinishInflate is called here by
        // hand before its children are looked up.
        control.onFinishInflate();
        ((ViewGroup) Host.current(activity).getView()).addView(control);
        control.setMediaPlayer(video);
        control.initPlayPauseButton(true);
        Host.playTo(video, 4000);
        // A tap shows the control, with the seek bar at the player's position.
        View gestures = control.findViewById(R.id.video_control_gestureview);
        long now = SystemClock.uptimeMillis();
        touch(gestures, now, MotionEvent.ACTION_DOWN, 300, 300);
        touch(gestures, now + 30, MotionEvent.ACTION_UP, 300, 300);
        Host.idle(400);

        ImageView playPause = control.findViewById(R.id.video_control_play_pause);
        playPause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.video_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        int paused = video.getCurrentPosition();
        control.findViewById(R.id.video_control_forward).performClick();
        // The tolerance is 100 ms: with paused at 4000, forward must land within 5900 to 6100, and
        // backward must return within 3900 to 4100.
        assertEquals(paused + 2000, video.getCurrentPosition(), 100);
        control.findViewById(R.id.video_control_backward).performClick();
        assertEquals(paused, video.getCurrentPosition(), 100);

        SeekBar seekBar = control.findViewById(R.id.video_control_seek_bar);
        float y = seekBar.getHeight() / 2f;
        // The x is the centre of the track inside the padding: with width 500 and padding 20 on
        // each side, it is 20 + 460 / 2 = 250.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        now = SystemClock.uptimeMillis();
        touch(seekBar, now, MotionEvent.ACTION_DOWN, middle, y);
        touch(seekBar, now + 50, MotionEvent.ACTION_UP, middle, y);
        // A middle tap must seek to half the duration, within a fiftieth of it: for 60000 ms,
        // 30000 ± 1200.
        assertEquals(video.getDuration() / 2, video.getCurrentPosition(), video.getDuration() / 50);

        // A double tap on the control toggles the player back on.
        now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each held 30 ms. The player was paused by the play/pause click
        // above, so it should be playing again afterwards.
        for (int tap = 0; tap < 2; tap++) {
            touch(gestures, now + 100 * tap, MotionEvent.ACTION_DOWN, 300, 300);
            touch(gestures, now + 100 * tap + 30, MotionEvent.ACTION_UP, 300, 300);
        }
        Host.idle(0);
        assertTrue(video.isPlaying());
    }
}
