package com.samsung.retailexperience.services;

import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.media.Image;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * The device's camera, past what Robolectric's camera2 shadows open: each capture request, and
 * the first frame of a repeating one, is exposed, so its callback hears it start and complete, and every image reader it targets gets
 * the frame, which the camera encodes as a JPEG of the reader's size showing a solid scene.
 */
public final class HostCamera {

    /** What the camera is pointed at. */
    public static final int SCENE = Color.rgb(200, 40, 40);

    private HostCamera() {
    }

    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {

        /** The request the camera repeats for its preview, last set. */
        public static CaptureRequest repeating;

        /** The request last sent on its own. */
        public static CaptureRequest captured;

        private int frames;

        @RealObject
        private CameraCaptureSessionImpl session;

        /** The first frame of a repeating request reports back like a single capture. */
        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) {
            repeating = request;
            // Only the first frame is reported. Without a callback the current number is returned
            // and no number is used up.
            return callback == null ? frames : report(request, callback, handler);
        }

        /** A request without a callback is taken with nothing to report. */
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                              Handler handler) {
            captured = request;
            // Without a callback a frame number is still used; the post-increment returns the
            // number before it.
            return callback == null ? frames++ : report(request, callback, handler);
        }

        private int report(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // Single and repeating requests share one counter, which rises by one per frame.
            int frame = frames++;
            // A callback needs a non-null handler, since the report always goes through
            // handler.post.
            handler.post(() -> {
                callback.onCaptureStarted(session, request, SystemClock.elapsedRealtimeNanos(), frame);
                for (Surface target : request.getTargets()) {
                    // Image readers' surfaces are their own subclass; the preview's is a plain one.
                    if (target.getClass() != Surface.class) {
                        // Posting the canvas queues an image on the reader. Its pixels come from
                        // Frame below, not from this canvas.
                        Canvas canvas = target.lockCanvas(null);
                        target.unlockCanvasAndPost(canvas);
                    }
                }
                // Completion comes after every reader has its image, so a completion handler can
                // already read it.
                callback.onCaptureCompleted(session, request,
                        new TotalCaptureResult(new CameraMetadataNative(), frame));
            });
            return frame;
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {

        @RealObject
        private Image image;

        /** A JPEG image has one plane holding the whole compressed file. */
        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage)
                throws ClassNotFoundException, IOException {
            // The JPEG has the reader's size, filled with SCENE.
            BufferedImage sensor = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D scene = sensor.createGraphics();
            scene.setColor(new java.awt.Color(SCENE));
            scene.fillRect(0, 0, sensor.getWidth(), sensor.getHeight());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(sensor, "jpeg", jpeg);
            // A hidden inner class, reached by name.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, 1);
            // Inner class constructor: the enclosing image comes first, then two int arguments,
            // both 0, then the buffer holding the whole file.
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(jpeg.toByteArray()))));
            return planes;
        }
    }
}
