/*
 * Robolectric tests of the app's animated views: a fling row, progress dots, a frame-by-frame
 * image view, the page slide transformer and the rotate-device hint. Each test builds or inflates
 * its view and attaches it to the screen from Host. It then starts the animation and steps the
 * clock with Host.idle, checking visibility, alpha, rotation or translation at each step. The
 * visible helper turns a group's children into a string of x and dots, so the state of a whole row
 * is checked in one assertion. Host.endProcess runs after every test.
 */
package com.samsung.retailexperience.services.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.view.rotatedevice.RotateDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationsTest {

    /**
     * screen and activity are taken from Host when each test instance is built. Every view under
     * test is added to this screen before it is animated.
     */
    private final FrameLayout screen = Host.screen();
    private final Context activity = screen.getContext();

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    /**
     * Encodes each child's visibility from left to right: x for VISIBLE, and a dot for INVISIBLE
     * or GONE. Three children with only the last shown give "..x"; an empty group gives an empty
     * string.
     */
    private static String visible(ViewGroup group) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            shown.append(group.getChildAt(i).getVisibility() == View.VISIBLE ? 'x' : '.');
        }
        return shown.toString();
    }

    @Test
    public void flingIconsLightUpFromTheFarEndOneStepAtATime() {
        // The attributes are built in code instead of a layout: three icons, 100 ms a step, a 50
        // ms extension, and alpha from 0.2 to 1.0.
        FlingAnimation fling = new FlingAnimation(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flingIconCount, "3").addAttribute(R.attr.flingStepDuration, "100")
                .addAttribute(R.attr.flingStepExtension, "50").addAttribute(R.attr.flingStartAlpha, "0.2")
                .addAttribute(R.attr.flingEndAlpha, "1.0").build());
        screen.addView(fling);
        // Before the start, the far icon (index 2) already has the end alpha of 1.0.
        assertEquals(1.0f, fling.getChildAt(2).getAlpha(), 0.01f);

        // Trace: the start shows only icon 2. Each 100 ms lights the next icon toward index 0, so
        // at 200 ms the row is xxx. The row is still xxx at 300 ms, and the 50 ms extension brings
        // it back to ..x.
        fling.startAnimation();
        assertEquals("..x", visible(fling));
        Host.idle(100);
        assertEquals(".xx", visible(fling));
        Host.idle(100);
        assertEquals("xxx", visible(fling));
        Host.idle(100);
        assertEquals("xxx", visible(fling));
        Host.idle(50);
        assertEquals("..x", visible(fling));
    }

    @Test
    public void progressDotsFillFromTheLastAndStartOver() {
        // The root of the progress_anim layout is a ProgressAnim, cast here to LinearLayout so its
        // children can be read.
        LinearLayout dots = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.progress_anim, screen, false);
        screen.addView(dots);
        ((ProgressAnim) dots).startAnimation();
        assertEquals("....x", visible(dots));
        // Four 300 ms steps light the four remaining dots from right to left, going from ....x to
        // xxxxx. After 500 ms more, the cycle starts over with only the last dot.
        Host.idle(300 * 4);
        assertEquals("xxxxx", visible(dots));
        Host.idle(500);
        assertEquals("....x", visible(dots));
        ((ProgressAnim) dots).stopAnimation();
        // After stopAnimation, another full second leaves the dots at ....x, so no pending step
        // runs after the stop.
        Host.idle(1000);
        assertEquals("....x", visible(dots));
    }

    @Test
    public void imagesPlayAsFramesAndReportTheEnd() {
        // These three drawables serve only as distinct frames; the test reads back only their
        // resource ids, through the shadow.
        final List<Integer> frames = Arrays.asList(R.drawable.progress_dot, R.drawable.fling_icon_default, R.drawable.anim_inner);
        // A one-element array, so that the lambda can set the flag.
        final boolean[] done = {false};
        // The anonymous subclass supplies the frame list, 100 ms per frame and a repeat count of
        // 0, and the sequence is expected to play once and then call done.
        AnimateImages images = new AnimateImages(activity, (AttributeSet) null) {
            @Override
            protected List<Integer> getImages() {
                return frames;
            }

            @Override
            protected int getFrameDuration() {
                return 100;
            }

            @Override
            protected int getRepeatCount() {
                return 0;
            }
        };
        screen.addView(images);
        images.setOnAnimateImagesDone(() -> done[0] = true);
        images.startAnimation();
        List<Integer> shown = new ArrayList<>();
        // Polls every 10 ms, for at most 40 polls (400 ms), until done fires. A frame id is
        // recorded only when it differs from the last one, so three 100 ms frames give exactly the
        // three ids in order.
        for (int step = 0; step < 40 && !done[0]; step++) {
            Host.idle(10);
            int frame = Shadows.shadowOf(images.getDrawable()).getCreatedFromResId();
            if (shown.isEmpty() || shown.get(shown.size() - 1) != frame) {
                shown.add(frame);
            }
        }
        assertEquals(frames, shown);
        assertTrue(done[0]);
    }

    @Test
    public void pagesSlideInEachChildButTheExcludedOnes() {
        LinearLayout page = new LinearLayout(activity);
        ImageView moving = new ImageView(activity);
        ImageView kept = new ImageView(activity);
        kept.setId(R.id.icon);
        page.addView(moving);
        page.addView(kept);
        screen.addView(page);
        // The kept image carries the excluded id, so its translation must stay at 0 while its
        // sibling slides.
        ArrayList<Integer> exclusions = new ArrayList<>(Arrays.asList(R.id.icon));

        // Runs twice, showing that a second run on the same page again starts offset and again
        // comes to rest at 0.
        for (int run = 0; run < 2; run++) {
            PageTransformer.getInstance().run(activity, page, true, true, exclusions);
            Host.idle(100);
            // 100 ms in, the moving child is still offset to the right. After a further second it
            // is back at 0.
            assertTrue(moving.getTranslationX() > 0);
            assertEquals(0f, kept.getTranslationX(), 0f);
            Host.idle(1000);
            assertEquals(0f, moving.getTranslationX(), 0f);
        }
    }

    @Test
    public void theRotateHintTurnsThePhoneBothWaysAndFadesOut() {
        RotateDevice hint = (RotateDevice) LayoutInflater.from(activity).inflate(R.layout.rotate_device, screen, false);
        screen.addView(hint);
        final boolean[] ended = {false};
        // Every phase is set to 100 ms before setupAnimation, so the whole sequence ends within
        // the idle time used below.
        hint.setFadeInWholeViewDuration(100, 0);
        hint.setRotateRightDuration(100, 0);
        hint.setFadeOutArrowAndDevice(100, 0);
        hint.setFadeInArrowAndDevice(100, 100);
        hint.setRotateLeftDuration(100, 0);
        hint.setFadeOutWholeViewDuration(true, 100, 0);
        hint.setupAnimation();
        hint.setOnAnimationEvent(() -> ended[0] = true);
        View phone = hint.findViewById(R.id.rotate_device_phone);
        View arrow = hint.findViewById(R.id.rotate_device_arrow);
        // At rest nothing is drawn over the arrow: it and each view holding it are drawn last.
        for (View view = arrow; view != hint; view = (View) view.getParent()) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // At each level from the arrow up to the hint, the view must be the last child of its
            // parent.
            assertEquals(parent.getChildCount() - 1, parent.indexOfChild(view));
        }
        hint.start();
        assertTrue(hint.isAnimationRunning());

        // 250 ms covers the fade-in and the turn to the right, leaving the phone at 90 degrees.
        Host.idle(250);
        assertEquals(90f, phone.getRotation(), 0f);
        // Steps one millisecond at a time until the turn back reaches 0, so the checks below see
        // the moment it lands.
        while (phone.getRotation() != 0f) {
            Host.idle(1);
        }
        // The phone turns back upright only while the pair holding it is faded out.
        assertEquals(0f, ((View) phone.getParent()).getAlpha(), 0f);
        // The arrow is mirrored (scaleX of -1) for the turn back.
        assertEquals(-1f, arrow.getScaleX(), 0f);
        // 500 ms more lets the whole view fade to alpha 0 and fire the end event.
        Host.idle(500);
        assertTrue(ended[0]);
        assertEquals(0f, hint.getAlpha(), 0f);
    }
}
