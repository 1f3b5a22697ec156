/*
 * Robolectric tests for the app's utilities: the swipe and tap hint animations, the rotation
 * handler, language switching in Res, SoundUtil's voice-over, RefreshHandler, the CallbackFuncs
 * chain and EnvironmentManager. Time advances only through Host.idle. record stamps each call with
 * uptimeMillis, so the chain tests can check both the order of the callbacks and the exact time
 * each one ran. CallbackFuncs is a shared instance, so each chain test clears it with removeAll.
 */
package com.alvoro.retail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alvoro.retail.res.Res;
import com.alvoro.retail.util.callback.CallbackFunc;
import com.alvoro.retail.util.callback.CallbackFuncs;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;
import com.alvoro.retail.util.config.model.EnvironmentModel;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout screen = Host.screen();
    private final Context activity = screen.getContext();

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    /**
     * Both calls and record are public so the chain, given this object and the method name, can
     * reach record. Each entry has the form "name@uptime".
     */
    public final List<String> calls = new ArrayList<>();

    public void record(String name) {
        calls.add(name + "@" + SystemClock.uptimeMillis());
    }

    @Test
    public void aSwipeHintFadesInSlidesFadesOutAndStartsOverAndReportsGestures() {
        SwipeIndicatorAnimation hint = new SwipeIndicatorAnimation(activity);
        screen.addView(hint, new FrameLayout.LayoutParams(1000, 1000));
        hint.setImageResource(R.drawable.fling_icon_default);
        final List<String> gestures = new ArrayList<>();
        hint.setOnSwipeListener(new SwipeIndicatorAnimation.OnSwipeListener() {
            @Override
            public void onSwipe(float touchX, float touchY, float releaseX, float releaseY, float velocityX, float velocityY) {
                gestures.add("swipe " + (velocityY < 0 ? "up" : "down"));
            }

            @Override
            public void onDrag(float initialX, float initialY, float releaseX, float releaseY, float distanceX, float distanceY) {
            }

            @Override
            public void onClick(float clickX, float clickY) {
                gestures.add("click");
            }
        });

        // The checks follow one cycle. The hint is fully faded in by 350 ms, the image is at y 300
        // by 1000 ms, and it is back at y 500 by 2400 ms, which shows the slide has started over.
        hint.startAnimation(100, 500, SwipeIndicatorAnimation.AnimationmDirection.UP, 200);
        Host.idle(350);
        assertEquals(1f, hint.getChildAt(0).getAlpha(), 0.01f);
        Host.idle(650);
        assertEquals(300f, hint.getImageY(), 1f);
        Host.idle(1400);
        assertEquals(500f, hint.getImageY(), 1f);

        long down = SystemClock.uptimeMillis();
        // A down at y 800 and an up at y 400 within 40 ms is a fast upward drag with negative
        // velocityY, so it is reported as swipe up. The later down and up at one point, 30 ms
        // apart, must be reported as a click.
        hint.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 800, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 500, 600, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 500, 400, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(down + 500, down + 500, MotionEvent.ACTION_DOWN, 500, 500, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(down + 500, down + 530, MotionEvent.ACTION_UP, 500, 500, 0));
        assertEquals(List.of("swipe up", "click"), gestures);

        hint.stopAnimation();
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void aTapOnTheTapHintIsReportedAndHidesIt() {
        TapIndicatorAnimation hint = new TapIndicatorAnimation(activity);
        screen.addView(hint);
        final boolean[] tapped = {false};
        // showTapIndicator returns the hint, which lets the listener be chained onto it.
        hint.showTapIndicator(200, 300).setOnIndicatorTap(() -> tapped[0] = true);
        Host.idle(500);
        assertEquals(200f, hint.getX(), 0f);

        // The click must both report the tap and hide the hint with GONE rather than INVISIBLE.
        hint.getChildAt(1).performClick();
        assertTrue(tapped[0]);
        assertEquals(View.GONE, hint.getVisibility());

        // Centred on a point near the corner, the hint stops at the edge.
        hint.setPosition(10, 10);
        assertEquals(0f, hint.getX(), 0f);
        assertEquals(0f, hint.getY(), 0f);
    }

    @Test
    public void aRotationTurnsOnlyTheViewItWasStartedFor() {
        View first = new View(activity);
        View second = new View(activity);
        ScreenRotationHandler rotation = new ScreenRotationHandler(activity);
        // The 100 ms durations with 200 ms idles let each rotation finish. Starting the second
        // rotation must leave the first view at 90.
        rotation.startViewRotateAnimation(first, 90, null, 100);
        Host.idle(200);
        rotation.startViewRotateAnimation(second, 180, null, 100);
        Host.idle(200);

        assertEquals(90f, first.getRotation(), 0f);
        assertEquals(180f, second.getRotation(), 0f);
    }

    @Test
    public void theStringTableReloadsAfterAnEmptyOrFailedLanguage() throws Exception {
        File table = new File(app.getExternalFilesDir(null), "model/german.xml");
        table.getParentFile().mkdirs();
        // The table has one filled entry and one empty entry, so both lookup paths are covered.
        Files.write(table.toPath(), ("<resources>\n    <string name=\"home_title_one\">Entdecken</string>\n"
                + "    <string name=\"home_title_two\"></string>\n</resources>\n").getBytes());

        // Switching from an empty language to a real file must load that file.
        Res.setLanguage(app, "");
        Res.setLanguage(app, "model/german.xml");
        assertEquals("Entdecken", Res.getString(app, R.string.home_title_one));
        // An empty entry falls back to the bundled string.
        assertEquals(app.getString(R.string.home_title_two), Res.getString(app, R.string.home_title_two));

        // After a failed file, asking for the same table again must reload it and not keep the
        // failed state.
        Res.setLanguage(app, "model/missing.xml");
        Res.setLanguage(app, "model/german.xml");
        assertEquals("Entdecken", Res.getString(app, R.string.home_title_one));
        // Returns to the default table, because Res is used through static calls and other tests
        // may rely on it.
        Res.setLanguage(app, "model/strings.xml");
    }

    @Test
    public void aStoppedVoiceOverPlaysAgain() throws Exception {
        File clip = new File(FileUtil.getFileFullPath(app, "audio/stop_test.m4a"));
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        // Registers a 1000 ms duration for the empty file so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundUtil.VoiceOver voiceOver = new SoundUtil.VoiceOver(app, "audio/stop_test.m4a");
        voiceOver.load();
        // As on the device, a start in a state that does not allow it fails.
        ((ShadowMediaPlayer) Shadow.extract(voiceOver.player)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        voiceOver.play();
        voiceOver.stop();

        voiceOver.play();
        assertTrue(voiceOver.isPlaying());
        voiceOver.release();
    }

    @Test
    public void theRefreshHandlerTicksUntilStopped() {
        final int[] ticks = {0};
        RefreshHandler refresh = new RefreshHandler();
        // With a 100 ms delay, 350 ms of idling gives ticks at 100, 200 and 300 ms, which is 3.
        // The 500 ms after stop must add none.
        refresh.setDelay(100);
        refresh.setOnRefreshListener(() -> ticks[0]++);
        refresh.start();
        Host.idle(350);
        assertEquals(3, ticks[0]);
        refresh.stop();
        Host.idle(500);
        assertEquals(3, ticks[0]);
        assertFalse(refresh.isStarted());
    }

    @Test
    public void callbacksRunInTurnWithTheirDelaysAndThenReportDone() {
        final boolean[] done = {false};
        CallbackFuncs chain = CallbackFuncs.getInstance();
        chain.setListener(() -> done[0] = true);
        // The first callback has no delay and runs inside invokeMethod, stamped with the start
        // time. The second has delayTime 300 and is stamped start + 300, and only then does the
        // listener set done.
        chain.add(new CallbackFunc.Builder(this, "record").paramTypes(new Class<?>[] {String.class})
                .parameters(new Object[] {"first"}).selfInvokeNextMethod(true).build());
        chain.add(new CallbackFunc.Builder(this, "record").paramTypes(new Class<?>[] {String.class})
                .parameters(new Object[] {"second"}).delayTime(300).selfInvokeNextMethod(true).build());
        long start = SystemClock.uptimeMillis();

        chain.invokeMethod();
        assertEquals(List.of("first@" + start), calls);
        assertFalse(done[0]);
        Host.idle(300);
        assertEquals(List.of("first@" + start, "second@" + (start + 300)), calls);
        assertTrue(done[0]);
        chain.removeAll();
    }

    @Test
    public void aCallThatFailsStillReportsAndMovesTheChainOn() {
        final boolean[] done = {false};
        CallbackFuncs chain = CallbackFuncs.getInstance();
        chain.setListener(() -> done[0] = true);
        chain.add(new CallbackFunc.Builder(this, "noSuchMethod").selfInvokeNextMethod(true).build());
        chain.add(new CallbackFunc.Builder(this, "record").paramTypes(new Class<?>[] {String.class})
                .parameters(new Object[] {"next"}).selfInvokeNextMethod(true).build());

        chain.invokeMethod();
        // The failing call is skipped without stopping the chain, and the next call runs within
        // the same invokeMethod at the current time. Done is still reported.
        assertEquals(List.of("next@" + SystemClock.uptimeMillis()), calls);
        assertTrue(done[0]);
        chain.removeAll();
    }

    @Test
    public void theEnvironmentFileReadsTheSameAsAModelAndThroughTheManager() {
        // The environment file is read once as a model and once through the manager. The fallback
        // defaults cannot match by accident: ints use -1 and booleans use the negation of the
        // model's value, so any fallback would fail the assert.
        EnvironmentModel model = JsonUtil.getInstance().loadJsonModel(app, "model/app_environment.json", EnvironmentModel.class);
        EnvironmentManager manager = EnvironmentManager.getInstance();

        assertEquals(model.getFlavor(), manager.getStringValue(app, Environments.FLAVOR, null));
        assertEquals(model.getBrightness(), manager.getIntValue(app, Environments.BRIGHTNESS_PERCENTAGE, -1));
        assertEquals(model.getSpeakerMaxVolume(), manager.getIntValue(app, Environments.MAX_VOLUME_PERCENT_SPEAKER, -1));
        assertEquals(model.isEnableVolumeControl(), manager.getBooleanValue(app, Environments.ENABLE_MAX_VOLUME_CONTROL, !model.isEnableVolumeControl()));
        assertEquals(model.isShowTestVideoTimer(), manager.getBooleanValue(app, Environments.SHOW_VIDEO_TIMER, !model.isShowTestVideoTimer()));
    }
}
