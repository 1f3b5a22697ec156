/*
 * Robolectric tests that run chaptered video demos through the app's main activity. Each test
 * loads a demo model, moves playback to chosen milliseconds, sends taps and swipes, and then
 * checks the player position, the chapter overlay, the media players that were created and the
 * event reports the agent collected. setUp starts the agent and records every shadow media player
 * created, so later checks can find the voice-over player. tearDown ends the process. playToTheEnd
 * waits for the legal screen and then pauses, so that one more report arrives before the events
 * are read.
 */
package com.alvoro.retail.ui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvoro.retail.ui.view.CoreSuperTextView;
import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.TapIndicatorAnimationBlue;
import com.alvoro.retail.video.view.ChapterView;
import com.alvoro.retail.video.view.VideoTextureView;
import com.alvoro.retail.video.view.VideoTimerView;
import com.samsung.retailexperience.services.Agent;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.retailexperience.services.ui.fragment.LegalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseVideoFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp with every ShadowMediaPlayer made during the test, in
     * creation order. It is never cleared, so assertions search it with anyMatch instead of
     * indexing it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Agent agent;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started before any demo plays, so reports from the very first chapter are captured.
        agent = Agent.listen();
        // Registered before play so that no player the demo creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even a failed one.
        Host.endProcess();
    }

    /**
     * Stores the activity that video, playTo, chapterView and touch all read, so it must run
     * before any of them.
     */
    private void play(String model) throws Exception {
        activity = Host.play(model);
    }

    /**
     * Looked up again on each call, so it follows whichever fragment is current at that moment.
     */
    private VideoTextureView video() {
        return (VideoTextureView) Host.current(activity).getView().findViewById(R.id.video_view);
    }

    private void playTo(int millis) {
        Host.playTo(video(), millis);
    }

    /**
     * Scans only the direct children of the current fragment's root and returns the first
     * ChapterView. It returns null when no chapter is showing, and the tests read that null as the
     * chapter having closed.
     */
    private ChapterView chapterView() {
        ViewGroup root = (ViewGroup) Host.current(activity).getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ChapterView) {
                return (ChapterView) root.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(int action, float x, float y) {
        Host.touch(activity, action, x, y);
    }

    /**
     * Sends a down, a move to the halfway point, a move to the end and an up, all along one
     * horizontal line. It then idles 100 ms so the skip lands before the caller reads the
     * position. For example, swipe(800, 600, 960) passes x=700 and ends at x=600, a 200 px drag to
     * the left.
     */
    private void swipe(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
        Host.idle(100);
    }

    /**
     * Polls up to 200 times with 100 ms idles, which is about 20 s of playback, and the assert
     * fails the test if the legal fragment never appears. The report count is taken before pause,
     * so awaiting one more guarantees the report sent by the pause is in before the events are
     * read.
     */
    private void playToTheEnd() throws InterruptedException {
        for (int i = 0; i < 200 && !(Host.current(activity) instanceof LegalFragment); i++) {
            Host.idle(100);
        }
        assertTrue(Host.current(activity) instanceof LegalFragment);
        int before = agent.reports.size();
        Host.controller.pause();
        agent.await(before + 1);
    }

    /**
     * At 600 ms the super chapter is open. A centre tap at 3600 ms must jump past 6500 ms, a
     * leftward swipe at 7100 ms must jump past 10000 ms, and by 10600 ms the voice-over player is
     * STARTED. The legal screen must then point back to this demo and its decision list, and only
     * the super chapter may report nothing.
     */
    @Test
    public void aChapteredDemoShowsItsChaptersTakesTapsAndSwipesAndEndsOnTheLegalScreen() throws Exception {
        play("model/demo_basics.json");
        playTo(600);
        assertNotNull("super", chapterView());

        playTo(3600);
        touch(MotionEvent.ACTION_DOWN, 540, 960);
        touch(MotionEvent.ACTION_UP, 540, 960);
        Host.idle(100);
        assertTrue(video().getPlayer().getCurrentPosition() >= 6500);

        playTo(7100);
        swipe(800, 600, 960);
        assertTrue(video().getPlayer().getCurrentPosition() >= 10000);

        playTo(10600);
        // Builds the same DataSource the app builds for the voice-over file, so equals can match
        // the player's source.
        File voiceOver = new File(FileUtil.getFileFullPath(app, "audio/basics_vo.m4a"));
        assertTrue(players.stream().anyMatch(p -> p.getDataSource().equals(DataSource.toDataSource(app, Uri.fromFile(voiceOver)))
                && p.getState() == ShadowMediaPlayer.State.STARTED));

        playToTheEnd();
        LegalFragment legal = (LegalFragment) Host.current(activity);
        assertEquals("model/demo_basics.json", legal.mDemoAction);
        assertEquals("model/inuse_list_basics.json", legal.mDecisionAction);
        List<String> events = agent.events();
        assertTrue(events.toString(), events.contains("user_interaction tap basics_tap"));
        assertTrue(events.toString(), events.contains("user_interaction swipe basics_swipe"));
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.endsWith(" super")));
    }

    /**
     * A tap at (100, 300) is away from the area and must not skip. A click on the hint's second
     * child must skip. Only the leftward swipe may move past the next chapter.
     */
    @Test
    public void onlyATapInTheAreaOrOnItsHintAndASwipeTheRightWaySkipAChapter() throws Exception {
        play("model/demo_basics.json");
        playTo(3600);
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        Host.idle(100);
        assertTrue(video().getPlayer().getCurrentPosition() < 6500);

        // If several TapIndicatorAnimationBlue children exist, the loop keeps the last one. If
        // none exists, hint stays null and the cast below throws.
        TapIndicatorAnimationBlue hint = null;
        for (int i = 0; i < chapterView().getChildCount(); i++) {
            if (chapterView().getChildAt(i) instanceof TapIndicatorAnimationBlue) {
                hint = (TapIndicatorAnimationBlue) chapterView().getChildAt(i);
            }
        }
        ((ViewGroup) hint).getChildAt(1).performClick();
        Host.idle(100);
        assertTrue(video().getPlayer().getCurrentPosition() >= 6500);

        // A swipe the wrong way that leaves the area is neither a swipe nor a tap.
        playTo(7100);
        // Moves 260 px to the right, the opposite direction of the skipping swipe at 163.
        swipe(800, 1060, 960);
        assertTrue(video().getPlayer().getCurrentPosition() < 9000);
        swipe(800, 600, 960);
        assertTrue(video().getPlayer().getCurrentPosition() >= 10000);
    }

    @Test
    public void aChapterOpenOverAPauseStillEndsOnTime() throws Exception {
        play("model/demo_basics.json");
        playTo(1000);
        video().pause();
        video().play();
        playTo(3100);
        assertNull("super ended at 3000", chapterView());
    }

    @Test
    public void aLoopedVideoWithoutAutoplayStartsAgainAtItsEnd() throws Exception {
        activity = Host.start(Map.of());
        VideoTextureView loop = new VideoTextureView(activity);
        loop.setVideoFile("video/attractor.mp4");
        loop.setLooped(true);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loop);
        Host.showSurfaces(loop);
        loop.play();
        Host.playTo(loop, 15000);

        Host.idle(2000);
        assertTrue(loop.isPlaying());
        assertTrue(loop.getCurrentPosition() < 2000);
    }

    @Test
    public void eachChapteredScreenRunsItsHandlersToTheLegalScreen() throws Exception {
        // Maps each demo model to the number of tap_button timeout reports expected before the
        // legal screen. A zero means that demo must never report one. Map.of has no fixed
        // iteration order, so each run must stand alone.
        Map<String, Integer> tapButtons = Map.of("model/demo_bixby_reminder.json", 2, "model/demo_bixby_sees.json", 3,
                "model/demo_health_family.json", 4, "model/demo_health_student.json", 7,
                "model/demo_connect_professional.json", 0, "model/demo_dex_professional.json", 0,
                "model/demo_dex_student.json", 0);
        for (Map.Entry<String, Integer> screen : tapButtons.entrySet()) {
            // The agent is shared across the loop, so old reports are dropped to keep counts from
            // the previous demo out.
            agent.reports.clear();
            play(screen.getKey());
            playToTheEnd();
            // The failure message carries the model path and its full event list.
            assertEquals(screen.getKey() + agent.events(), (int) screen.getValue(),
                    Collections.frequency(agent.events(), "user_interaction timeout tap_button"));
        }
    }

    /**
     * A centre tap at 1000 ms must be reported as the chapter's tap, followed at once by a
     * tap_button tap, not a timeout. If the tap event is missing, indexOf returns -1 and the entry
     * at 0 is compared instead.
     */
    @Test
    public void aTappedChapterEndsAsATap() throws Exception {
        play("model/demo_health_student.json");
        playTo(1000);
        touch(MotionEvent.ACTION_DOWN, 540, 960);
        touch(MotionEvent.ACTION_UP, 540, 960);
        playToTheEnd();

        List<String> events = agent.events();
        int tap = events.indexOf("user_interaction tap health_student_tap_1");
        assertEquals(events.toString(), "user_interaction tap tap_button", events.get(tap + 1));
    }

    @Test
    public void theEnvironmentSwitchesOnTheTestTools() throws Exception {
        // The environment file is rewritten before play so the demo reads these switches when it
        // starts.
        File env = new File(FileUtil.getFileFullPath(app, "model/app_environment.json"));
        Files.write(env.toPath(), ("{\"showTestVideoTimer\":true,\"showSubTitleOnVideo\":true,"
                + "\"showTestVideoContentInfo\":true,\"showTestVideoControlButtons\":true}").getBytes());
        play("model/demo_dex_student.json");
        FrameLayout container = (FrameLayout) Host.current(activity).getView().findViewById(R.id.video_container);
        boolean timer = false;
        boolean subtitles = false;
        for (int i = 0; i < video().getChildCount(); i++) {
            // With |=, the flag stays true once any child matches.
            timer |= video().getChildAt(i) instanceof VideoTimerView;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            subtitles |= container.getChildAt(i) instanceof CoreSuperTextView;
        }
        assertTrue(timer);
        assertTrue(subtitles);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("video/dex_student.mp4"));

        // From 1500 ms the chapter seek button must jump to at least 5000 ms. Two clicks on
        // play/pause must pause and then resume.
        playTo(1500);
        container.findViewById(R.id.chapterSeekButt).performClick();
        Host.idle(100);
        assertTrue(video().getPlayer().getCurrentPosition() >= 5000);
        View playPause = container.findViewById(R.id.playPauseButt);
        playPause.performClick();
        assertFalse(video().isPlaying());
        playPause.performClick();
        assertTrue(video().isPlaying());
    }
}
