package com.alvoro.retail.ui.view.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.widget.FrameLayout;

import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void theCameraOpensIntoAnUprightPreviewOfItsAspect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(camera);
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* the HAL's JPEG blob */, new Size(4032, 3024))
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).build());
        characteristics.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {4});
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

        // The 16:9 preview stands upright in the square.
        AutoFitTextureView preview = view.findViewById(R.id.camera_texture_view);
        assertEquals(1000, preview.getMeasuredHeight());
        assertEquals(1000 * 1080 / 1920, preview.getMeasuredWidth());
        view.closeCamera();
        view.stopBackgroundThread();
    }
}
