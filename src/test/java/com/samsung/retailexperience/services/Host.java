package com.samsung.retailexperience.services;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvoro.retail.analytics.AnalyticsManager;
import com.alvoro.retail.analytics.SamsungAnalytics;
import com.alvoro.retail.base.receiver.HeadsetPlugReceiver;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;
import com.alvoro.retail.video.view.VideoTextureView;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.sea.retail.analytics.library.AnalyticsHandler;
import com.samsung.sea.retail.analytics.library.ForegroundTracker;
import com.samsung.sea.retail.analytics.library.InputTimer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The device's part of a run on Robolectric, for the start and the tests: the storage permission,
 * the expansion file where the device keeps it, the clip lengths for the media player, and the
 * surfaces that a screen's TextureViews draw on.
 */
public final class Host {

    /** The placeholder clips and audio that travel in the expansion file. */
    static final File OBB_CONTENT = new File("src/main/obb");

    /** The lifecycle of the activity that start() built. */
    public static ActivityController<MainActivity> controller;

    private Host() {
    }

    /**
     * Prepares the device and starts MainActivity with the given intent extras, its expansion
     * file installed.
     */
    public static MainActivity start(Map<String, String> extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its first storage access already finds the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        placeExpansionFile(app);
        registerClips(app);
        // AsyncTasks run at once on the calling thread, so their results are in before the first
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Frames, and so animations, move on with the clock only; the endless tap hints would
        // otherwise keep an idle looper running.
        ShadowChoreographer.setPaused(true);

        Intent intent = new Intent(app, MainActivity.class);
        extras.forEach(intent::putExtra);
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(0);
        return controller.get();
    }

    /** Starts a video screen by its model, its surfaces shown. */
    public static MainActivity play(String model) throws Exception {
        MainActivity activity = start(Map.of("ARG_NEXT_FRAGMENT", model));
        showSurfaces(activity.getWindow().getDecorView());
        return activity;
    }

    /** Plays on until the video has reached the position. */
    public static void playTo(VideoTextureView video, int millis) {
        // Never returns if the position stops short of millis, for example past the clip's end.
        while (video.getCurrentPosition() < millis) {
            idle(100);
        }
    }

    /**
     * A plain activity's screen, for a view on its own; as in start(), frames move on with the
     * clock only.
     */
    public static FrameLayout screen() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        return screen;
    }

    /** main.&lt;versionCode&gt;.&lt;package&gt;.obb: a zip holding contents.zip with the clips. */
    static void placeExpansionFile(Context context) throws Exception {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(contents)) {
            // Reads one level of folders under OBB_CONTENT. Each entry is named folder/file, the
            // same relative path the clip has once installed.
            for (File dir : OBB_CONTENT.listFiles()) {
                for (File file : dir.listFiles()) {
                    zip.putNextEntry(new ZipEntry(dir.getName() + "/" + file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                }
            }
        }
        // The version code and the package name both go into the file name:
        // main.<version>.<package>.obb.
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File obbDir = APKExpansionSupport.getObbDir(context);
        obbDir.mkdirs();
        File obb = new File(obbDir, "main." + version + "." + context.getPackageName() + ".obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("contents.zip"));
            zip.write(contents.toByteArray());
        }
    }

    /**
     * Tells the media player and the metadata retriever each clip's length and picture size, read
     * from its mp4 header.
     */
    static void registerClips(Context context) throws IOException {
        File root = context.getExternalFilesDir(null);
        for (File dir : OBB_CONTENT.listFiles()) {
            for (File file : dir.listFiles()) {
                String installed = new File(root, dir.getName() + "/" + file.getName()).getPath();
                ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
                // Offsets below count from the box name. The version byte follows it, then four or
                // eight bytes each for creation and modification, then the timescale and the
                // duration.
                int mvhd = find(mp4, "mvhd", 0);
                boolean v1 = mp4.get(mvhd + 4) == 1;
                // The mask reads the unsigned 32-bit value without its sign.
                long timescale = mp4.getInt(mvhd + (v1 ? 24 : 16)) & 0xffffffffL;
                long duration = v1 ? mp4.getLong(mvhd + 28) : mp4.getInt(mvhd + 20) & 0xffffffffL;
                // Multiplying before dividing keeps the precision. For example, duration 3000 at
                // timescale 600 gives 3000 * 1000 / 600 = 5000 ms.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / timescale), 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(installed), info);
                // Registered both as a path and as a file Uri, so either form of data source finds
                // it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(installed))), info);
                // The first track header with a picture size (16.16 fixed point) is the video's.
                for (int tkhd = find(mp4, "tkhd", 0); tkhd >= 0; tkhd = find(mp4, "tkhd", tkhd + 4)) {
                    // In tkhd the width sits 80 bytes after the name in version 0, or 92 in
                    // version 1. The height follows 4 bytes later.
                    int size = mp4.get(tkhd + 4) == 1 ? 92 : 80;
                    // Audio tracks have width 0 and are passed over. A width of 1920 << 16 shifts
                    // back to 1920.
                    if (mp4.getInt(tkhd + size) != 0) {
                        ShadowMediaMetadataRetriever.addMetadata(installed, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                                String.valueOf(mp4.getInt(tkhd + size) >> 16));
                        ShadowMediaMetadataRetriever.addMetadata(installed, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                                String.valueOf(mp4.getInt(tkhd + size + 4) >> 16));
                        break;
                    }
                }
            }
        }
    }

    /** The offset of the next box type name, or -1. */
    private static int find(ByteBuffer mp4, String box, int from) {
        // Stops 100 bytes before the end, so reads up to 96 bytes past a match stay in the buffer.
        // A name in the last 100 bytes is not found.
        for (int i = from; i + 100 < mp4.limit(); i++) {
            if (mp4.get(i) == box.charAt(0) && mp4.get(i + 1) == box.charAt(1)
                    && mp4.get(i + 2) == box.charAt(2) && mp4.get(i + 3) == box.charAt(3)) {
                // The offset of the name itself, not of the box's size field before it.
                return i;
            }
        }
        return -1;
    }

    /** The display hands every TextureView under the root its surface. */
    public static void showSurfaces(View view) {
        // Only a TextureView with a listener gets a surface. It is reported at the view's current
        // laid-out size.
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            SurfaceTexture surface = new SurfaceTexture(false);
            ((TextureView) view).setSurfaceTexture(surface);
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper for the given time, at least one frame, a frame at a time so that what
     * each frame posts runs in its turn; then lets the background loopers (the analytics threads)
     * and the main looper settle, a few hand-overs deep.
     */
    public static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // Runs at least one frame. For example, with a 10 ms frame delay, idle(25) runs 10, 10 and
        // 5 ms, and idle(0) runs one 10 ms frame.
        for (long step = 0; step < Math.max(millis, frame); step += frame) {
            ShadowLooper.idleMainLooper(Math.min(frame, Math.max(millis, frame) - step), TimeUnit.MILLISECONDS);
        }
        // Three rounds, so that a message passed from the main thread to a background thread and
        // back still runs.
        for (int handOver = 0; handOver < 3; handOver++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers of threads that have ended, such as a session thread quit in an earlier
                // test, are skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Ends the app's process: its singletons go, as they would with the process, so that the next
     * test's application starts them afresh.
     */
    public static void endProcess() throws Exception {
        // The session thread is quit before its handler is dropped, so it cannot keep running into
        // the next test.
        Field handler = AnalyticsHandler.class.getDeclaredField("instance");
        handler.setAccessible(true);
        if (handler.get(null) != null) {
            Field thread = AnalyticsHandler.class.getDeclaredField("sessionManager");
            thread.setAccessible(true);
            ((HandlerThread) thread.get(handler.get(null))).quit();
        }
        // Each of these classes must declare a static field named instance, or this throws
        // NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[] {AnalyticsHandler.class, AnalyticsManager.class,
                SamsungAnalytics.class, ForegroundTracker.class, InputTimer.class,
                OnSystemUiVisibilityUtil.class, HeadsetPlugReceiver.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The activity goes to the background and comes back, as with the home key and a relaunch. */
    public static void pauseAndResume() {
        controller.pause().resume();
        idle(0);
    }

    /**
     * The device is turned so that its top points the given angle (0, 90 or 270 degrees)
     * clockwise from up: the accelerometer reports gravity along the matching axis.
     */
    public static void rotate(int angle) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        float g = SensorManager.GRAVITY_EARTH;
        // Any angle other than 90 or 270 counts as 0, with gravity along +y.
        float[] gravity = angle == 90 ? new float[] {-g, 0, 0} : angle == 270 ? new float[] {g, 0, 0} : new float[] {0, g, 0};
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        // A full second lets the orientation change and its layout run.
        idle(1000);
    }

    /** A finger touches the screen, through the activity as the device's input does. */
    public static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger taps the middle of the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it touches, a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    public static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
