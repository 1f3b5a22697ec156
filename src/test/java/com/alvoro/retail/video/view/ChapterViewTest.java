/*
 * Drives a ChapterView on a bare activity screen with a parsed swipe chapter and records each
 * listener callback as a short string in heard. The test writes a chapter with two touch areas,
 * shows it twice, counts the areas and hints, clicks the one hint, swipes across the second area,
 * then hides the view. The assertions compare the whole recorded list, so extra or repeated
 * callbacks fail them.
 */
package com.alvoro.retail.video.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.TapIndicatorAnimationBlue;
import com.alvoro.retail.video.gson.model.Chapter;
import com.alvoro.retail.video.util.ChapterParseUtil;
import com.samsung.retailexperience.services.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Host.screen pauses the choreographer, so frames and the tap hints' animations advance only
     * with the clock.
     */
    private final FrameLayout screen = Host.screen();
    private final List<String> heard = new ArrayList<>();

    private final ChapterView.Listener listener = new ChapterView.Listener() {
        @Override
        public void onSwiped(int swipeDirection, int chapterIndex) {
            heard.add("swipe " + swipeDirection);
        }

        @Override
        public void onImageClicked(int index, int chapterIndex) {
            heard.add("image " + index);
        }

        @Override
        public void onTapIndicatorClicked(int index, int chapterIndex) {
            heard.add("hint " + index);
        }
    };

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    private List<View> children(ChapterView view, Class<?> type) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Only visible children of exactly this class count, so a hidden view is treated as
            // gone and subclasses are not matched.
            if (child.getClass() == type && child.getVisibility() == View.VISIBLE) {
                found.add(child);
            }
        }
        return found;
    }

    private void touch(View target, int action, float x) {
        // Every event has time 0 and y 200, and only x changes, so a run of calls makes a purely
        // horizontal gesture.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
    }

    @Test
    public void aSwipeChapterReportsEachGestureOnceAndItsHintByImageAndLeavesNothingWhenHidden() throws Exception {
        // Two touch areas with no picture; only the second has a hint.
        File file = new File(FileUtil.getFileFullPath(app, "chapter/two_areas.json"));
        // Creates the chapter directory first so that the write below has a place to go.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[{\"start\":0,\"end\":1000,\"action\":\"Swipe_Left\",\"actionMessage\":\"a\",\"chapterView\":"
                + "{\"background\":\"#00000000\",\"images\":["
                + "{\"touchableArea\":{\"left\":0,\"top\":0,\"right\":400,\"bottom\":400},\"showIndicator\":false},"
                + "{\"layout_marginLeft\":500,\"layout_marginTop\":500,\"touchableArea\":{\"left\":500,\"top\":500,\"right\":900,\"bottom\":900},"
                + "\"showIndicator\":true}]}}]").getBytes());
        Chapter chapter = new ChapterParseUtil().getChapters(app, "chapter/two_areas.json").get(0);
        ChapterView view = new ChapterView(screen.getContext());
        screen.addView(view);

        view.show(chapter, listener, 0);
        // Showing the same chapter a second time must not add a second set of areas, so the count
        // below stays at two.
        view.show(chapter, listener, 0);
        assertEquals(2, children(view, FrameLayout.class).size());
        List<View> hints = children(view, TapIndicatorAnimationBlue.class);
        // Only the second image sets showIndicator, so exactly one hint appears, and its click
        // reports image index 1.
        assertEquals(1, hints.size());
        ((ViewGroup) hints.get(0)).getChildAt(1).performClick();
        assertEquals(List.of("hint 1"), heard);

        heard.clear();
        View area = children(view, FrameLayout.class).get(1);
        // The finger goes down at x 300 and ends at 100, 200 pixels to the left, and the two moves
        // must still yield a single swipe, reported with direction 1.
        touch(area, MotionEvent.ACTION_DOWN, 300);
        touch(area, MotionEvent.ACTION_MOVE, 150);
        touch(area, MotionEvent.ACTION_MOVE, 100);
        touch(area, MotionEvent.ACTION_UP, 100);
        assertEquals(List.of("swipe 1"), heard);

        view.hide();
        assertEquals(0, children(view, FrameLayout.class).size());
    }
}
