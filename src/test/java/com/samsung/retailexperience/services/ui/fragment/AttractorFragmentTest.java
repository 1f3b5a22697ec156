/*
 * Robolectric tests of the attractor loop. It takes over once the home screen has been idle, and
 * it swaps between portrait and landscape videos as Host.rotate turns the device, requesting the
 * matching orientation. A tap or back leaves it for the home decision screen, upright. One test
 * also checks that while the attractor runs, only the session's end is reported.
 */
package com.samsung.retailexperience.services.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.alvoro.retail.video.view.VideoTextureView;
import com.samsung.retailexperience.services.Agent;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttractorFragmentTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void theIdleHomeScreenGivesWayToALoopThatTurnsWithTheDeviceUntilTapped() throws Exception {
        Agent agent = Agent.listen();
        MainActivity activity = Host.start(Map.of());
        // 30.5 s of idle passes the home screen's timeout.
        Host.idle(30500);
        assertTrue(Host.current(activity) instanceof AttractorFragment);
        Host.showSurfaces(activity.getWindow().getDecorView());
        VideoTextureView video = (VideoTextureView) Host.current(activity).getView().findViewById(R.id.video_view);

        // After 20 s more, the attractor is still shown and its video is still playing, so the
        // video loops instead of ending.
        Host.idle(20000);
        assertTrue(Host.current(activity) instanceof AttractorFragment);
        assertTrue("loops", video.isPlaying());

        // A turn to 90 degrees picks the landscape file and requests reverse landscape. In the
        // back test, 270 degrees requests plain landscape.
        Host.rotate(90);
        assertEquals("video/attractor_landscape.mp4", video.getVideoFile());
        assertTrue(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        Host.rotate(0);
        assertEquals("video/attractor.mp4", video.getVideoFile());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A tap anywhere on the attractor's view returns to home.
        Host.tap(Host.current(activity).getView());
        assertTrue(Host.current(activity) instanceof DecisionFragment);

        // The session ended as the attractor came; nothing of the attractor's own was logged.
        agent.await(1);
        // There is exactly one report, and none of its events mention Rotate, so the turns above
        // were not logged.
        assertEquals(1, agent.reports.size());
        assertFalse(agent.events().toString(), agent.events().toString().contains("Rotate"));
    }

    @Test
    public void pausedInLandscapeAndResumedUprightItPlaysItsOwnLoop() throws Exception {
        MainActivity activity = Host.start(Map.of("ARG_NEXT_FRAGMENT", "model/attractor.json"));
        Host.idle(1000);
        Host.rotate(90);
        VideoTextureView video = (VideoTextureView) Host.current(activity).getView().findViewById(R.id.video_view);
        assertEquals("video/attractor_landscape.mp4", video.getVideoFile());

        // A rotation made while paused takes effect on resume, which switches back to the portrait
        // loop.
        Host.controller.pause();
        Host.rotate(0);
        Host.controller.resume();
        Host.idle(1000);
        assertEquals("video/attractor.mp4", video.getVideoFile());
    }

    @Test
    public void backLeavesTheAttractorUpright() throws Exception {
        MainActivity activity = Host.start(Map.of("ARG_NEXT_FRAGMENT", "model/attractor.json"));
        Host.idle(1000);
        Host.rotate(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Back from a landscape attractor goes home and restores portrait orientation.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Host.idle(1000);
        assertTrue(Host.current(activity) instanceof DecisionFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
