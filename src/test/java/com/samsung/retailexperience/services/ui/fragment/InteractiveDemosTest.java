/*
 * Robolectric tests, drawn with native graphics, of three interactive demo screens. The first is
 * hand drawing over a photo, the second a light slider that controls the end of a chapter, and the
 * third a card pager whose tapped card plays a payment video. Each test opens a demo model with
 * play and moves the main video with playTo. It then drives touches through stroke and checks
 * visibility, pixels, slider progress and the video position. play sets the activity field that
 * every helper reads, so it must run first.
 */
package com.samsung.retailexperience.services.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alvoro.retail.video.view.VideoTextureView;
import com.samsung.retailexperience.services.Agent;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractiveDemosTest {

    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    private void play(String model) throws Exception {
        activity = Host.play(model);
    }

    private View find(int id) {
        return Host.current(activity).getView().findViewById(id);
    }

    private int position() {
        return ((VideoTextureView) find(R.id.video_view)).getCurrentPosition();
    }

    /**
     * Moves the current screen's main video to the given position, in milliseconds.
     */
    private void playTo(int millis) {
        Host.playTo((VideoTextureView) find(R.id.video_view), millis);
    }

    /** A finger goes down, moves through the points (screen x, y pairs) and lifts, 20 ms a step. */
    private void stroke(float... points) {
        // All events share one down time, and each event time adds 10 ms per array index. For
        // three points, indices 0, 2 and 4 give DOWN at +0, MOVE at +20 and UP at +40; two points
        // give DOWN then UP. Points must come in pairs, and a single pair sends only DOWN because
        // index 0 is tested first.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, points[i], points[i + 1], 0));
        }
        Host.idle(500);
    }

    @Test
    public void aFingerDrawsOnThePhotoInTheFirstChapterOnly() throws Exception {
        play("model/demo_bixby_talks.json");
        // At 1.1 s the first chapter shows both the photo and the drawing layer.
        playTo(1100);
        View photo = find(R.id.overlay_view);
        View drawing = find(R.id.hand_draw_image);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());

        // A horizontal stroke at y 400 passes through x 500, so that pixel of the drawn layer must
        // carry the opaque pen colour.
        stroke(200, 400, 500, 400, 800, 400);
        Bitmap picture = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(picture));
        assertEquals(0xFFFF00FF, picture.getPixel(500, 400));

        // By 8.1 s the chapter is over and both layers are gone.
        playTo(8100);
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.GONE, drawing.getVisibility());
    }

    @Test
    public void theLightSliderStopsAtHalfAndLettingGoBelowItEndsTheChapter() throws Exception {
        play("model/demo_connect_techie.json");
        // The turn-on image is shown at 5.6 s and is gone by 7.6 s, when the slider is shown.
        playTo(5600);
        assertEquals(View.VISIBLE, find(R.id.turn_on_image_view).getVisibility());
        playTo(7600);
        assertEquals(View.GONE, find(R.id.turn_on_image_view).getVisibility());
        SeekBar slider = (SeekBar) find(R.id.light_seekbar);
        assertTrue(slider.isShown());

        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        // The track in screen coordinates: its left edge is the slider's left plus padding, its
        // width is the slider's width less both paddings, and y is the vertical middle.
        float left = at[0] + slider.getPaddingLeft();
        float width = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        float y = at[1] + slider.getHeight() / 2f;
        // A drag from 0.9 to 0.95 of the track, let go at 0.8, leaves progress at 50 and the video
        // before 11 s, so the chapter goes on.
        stroke(left + width * 0.9f, y, left + width * 0.95f, y, left + width * 0.8f, y);
        assertEquals(50, slider.getProgress());
        assertTrue(position() < 11000);

        // Letting go at 0.2, below half, moves the video to 12 s or later and hides the slider
        // layout.
        stroke(left + width * 0.9f, y, left + width * 0.5f, y, left + width * 0.2f, y);
        assertTrue(position() >= 12000);
        assertEquals(View.GONE, find(R.id.seekbar_layout).getVisibility());
    }

    @Test
    public void aSwipeHidesTheHintAndATapOnTheActiveCardPlaysItsPayment() throws Exception {
        Agent agent = Agent.listen();
        play("model/demo_pay_family.json");
        playTo(3600);
        assertEquals(View.VISIBLE, find(R.id.samsung_pay_view).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.pay_swipe_left_right_overlay).getVisibility());

        // The pager is found as the grandparent of a touchable view inside the pay view; if
        // several match, the last one wins.
        ViewPager cards = null;
        for (View child : find(R.id.samsung_pay_view).getTouchables()) {
            if (child.getParent().getParent() instanceof ViewPager) {
                cards = (ViewPager) child.getParent().getParent();
            }
        }
        int[] at = new int[2];
        cards.getLocationOnScreen(at);
        float y = at[1] + cards.getHeight() / 2f;
        // A right-to-left swipe across the middle of the pager hides the swipe hint and lands on
        // card index 3.
        stroke(900, y, 700, y, 400, y, 200, y);
        assertEquals(View.GONE, find(R.id.pay_swipe_left_right_background).getVisibility());
        int active = cards.getCurrentItem();
        assertEquals(3, active);

        // The display draws the frames in which the pager settles on the card.
        View screen = activity.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws up to 40 frames, 16 ms apart, until the pager's scroll reaches the active card's
        // offset. For card 3 with pager width w, it stops at scrollX 3w.
        for (int frame = 0; frame < 40 && cards.getScrollX() != active * cards.getWidth(); frame++) {
            Host.idle(16);
            screen.draw(display);
        }
        // A two-point stroke at the centre is a tap on the active card. The main video moves to 8
        // s or later and is hidden, and the transaction view plays the fourth card's video.
        stroke(540, y, 540, y);
        assertTrue(position() >= 8000);
        VideoTextureView payment = (VideoTextureView) find(R.id.card_transaction_video_view);
        assertEquals(View.GONE, find(R.id.video_view).getVisibility());
        assertEquals(View.VISIBLE, payment.getVisibility());
        assertEquals("video/pay_card_4.mp4", payment.getVideoFile());
        assertTrue(payment.isPlaying());

        // The events are read after the pause, and both the swipe and the card tap must be among
        // them.
        Host.controller.pause();
        agent.await(1);
        assertTrue(agent.events().toString(), agent.events().contains("user_interaction swipe card_list_swipe_left_right"));
        assertTrue(agent.events().toString(), agent.events().contains("user_interaction tap chase_freedom_unlimited_card_tap"));
    }
}
