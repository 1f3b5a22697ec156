/*
 * Robolectric tests for CameraView against a camera "0" that openCamera registers. That camera has
 * a 4032x3024 active array and 4032x3024, 1920x1080 and 1280x720 output sizes. The HostCamera
 * session and frame shadows keep the last one-shot request in Session.captured and the last
 * repeating request in Session.repeating, which the tests inspect. Each test opens the camera,
 * then checks preview sizing, a still capture saved to DCIM, or tap-to-focus. It finishes with
 * closeCamera and then stopBackgroundThread.
 */
package com.alvoro.retail.ui.view.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.HostCamera;
import com.samsung.retailexperience.services.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.Session.class, HostCamera.Frame.class})
public class CameraViewTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void theCameraOpensIntoAnUprightPreviewOfItsAspect() {
        CameraView view = openCamera();

        // The 16:9 preview stands upright in the square.
        AutoFitTextureView preview = view.findViewById(R.id.camera_texture_view);
        assertEquals(1000, preview.getMeasuredHeight());
        // The preview is 1000 tall in the 1000x1000 slot, and its width keeps 1080:1920. So the
        // width is 1080000 / 1920 = 562.5, which integer division truncates to 562.
        assertEquals(1000 * 1080 / 1920, preview.getMeasuredWidth());
        view.closeCamera();
        view.stopBackgroundThread();
    }

    @Test
    public void aPictureIsSavedAsTheCamerasFullScreenJpeg() throws Exception {
        CameraView view = openCamera();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NOT SAVED");
        saved.getParentFile().mkdirs(); // the phone's DCIM folder

        view.takePicture();
        // The save runs on a pool thread and ends by asking the gallery to scan.
        for (int wait = 0; wait < 100 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); wait++) {
            Host.idle(50);
            Thread.sleep(50);
        }
        Host.idle(50);
        // The precapture trigger went out with the picture only.
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE,
                (int) HostCamera.Session.captured.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));

        BufferedImage picture = ImageIO.read(saved);
        // The saved JPEG must be 2560x1440, which matches none of the registered output sizes.
        assertEquals(2560, picture.getWidth());
        assertEquals(1440, picture.getHeight());
        // Samples the centre pixel. Red and green must each be within 8 of the scene colour to
        // allow for JPEG loss. Blue is not checked.
        int pixel = picture.getRGB(1280, 720);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(HostCamera.SCENE)) < 8
                && Math.abs(Color.green(pixel) - Color.green(HostCamera.SCENE)) < 8);
        view.closeCamera();
        view.stopBackgroundThread();
    }

    @Test
    public void aTapFocusesAndMetersOnTheTappedArea() {
        CameraView view = openCamera();
        float[] focusIcon = new float[2];
        view.setOnTextureViewTouchedListener((x, y) -> {
            focusIcon[0] = x;
            focusIcon[1] = y;
        });

        AutoFitTextureView preview = view.findViewById(R.id.camera_texture_view);
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the preview's own frame, and the down and up share one timestamp.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 300, 0));
        Host.idle(50);

        // The listener receives the tap point unchanged.
        assertArrayEquals(new float[] {200, 300}, focusIcon, 0);
        // The trigger is sent once; the preview repeats with it idle.
        CaptureRequest focus = HostCamera.Session.captured;
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) focus.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) focus.get(CaptureRequest.CONTROL_AF_TRIGGER));
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, (int) HostCamera.Session.repeating.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // The region computed for the tap, placed on the 4032x3024 sensor.
        assertEquals(new Rect(1612, 1663, 1712, 1738), focus.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect());
        // The metering region is the same rectangle as the focus region. It is 100 by 75, keeping
        // the sensor's 4:3 shape.
        assertEquals(new Rect(1612, 1663, 1712, 1738), focus.get(CaptureRequest.CONTROL_AE_REGIONS)[0].getRect());
        view.closeCamera();
        view.stopBackgroundThread();
    }

    // All setup happens before the view is created: the CAMERA permission, the characteristics and
    // camera "0" in the CameraManager shadow. The view then gets a 1000x1000 slot in the activity,
    // after which its properties are set, its background thread started and the camera opened, in
    // that order. Host.showSurfaces and a 100 ms idle let the preview come up before the view is
    // returned.
    private CameraView openCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(camera);
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* the HAL's JPEG blob */, new Size(4032, 3024))
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).build());
        characteristics.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {4});
        // This active array is the coordinate space that the tap's focus regions are checked
        // against.
        characteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4032, 3024));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);

        CameraView view = new CameraView(activity);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(view, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(screen);
        view.setUpCameraProperties("0", true, false, "full");
        view.startBackgroundThread();
        view.openCamera("0");
        Host.showSurfaces(view);
        Host.idle(100);
        return view;
    }
}
