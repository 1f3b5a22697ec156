/*
 * Shows a camera2 preview in a TextureView held by a RelativeLayout, and adds tap-to-focus, JPEG
 * still capture and optional sampling of preview frames for a CameraIrisListener. A caller sets
 * the properties and calls startBackgroundThread and then openCamera. The preview session is built
 * once the device has opened and the surface listener has a preview size, whichever of the two
 * comes second. mPreviewCaptureCallback drives a small state machine in mCameraState that issues
 * stills. Each still's request, image and output file meet in mPendingCaptures, keyed by the
 * request tag, and an ImageSaver on the AsyncTask pool writes them out. Shared state is guarded by
 * mLock, and opening and closing are serialised by the one-permit mCameraOpenCloseLock.
 */
package com.alvoro.retail.ui.view.camera;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvoro.retail.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Camera preview view that handles preview, manual focus, still capture and iris detection.
 */
public final class CameraView extends RelativeLayout {

    private static final String TAG = CameraView.class.getSimpleName();

    /**
     * Static, so every CameraView shares one id; the static ImageSaver reads it through
     * getCameraId. setUpCameraOutputs overwrites it with the first listed camera id, and
     * openCamera then overwrites it again with its own argument.
     */
    private static String mCameraId;
    /**
     * Expected to be one of "normal", "full", "1on1" or "iris". It picks the JPEG reader size in
     * setUpCameraOutputs and the preview aspect ratio in updatePreviewSize, and it must be set
     * before openCamera, since setUpCameraOutputs calls equals on it.
     */
    private String mScreenSize;
    private Context mContext;
    /**
     * Holds the last tapped region as calculateMeteringRect returns it, in the -1000 to 1000 space
     * on each axis, before it is mapped onto the sensor.
     */
    private Rect m3AReigon;
    private OnTextureViewTouchedListener mTextureTouchListener;
    private OnEyeDetectedListener mEyeDetectedListener;
    private CameraIrisListener mIrisListener;

    private AutoFitTextureView mTextureView;

    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;

    private boolean mManualFocusEnabled;
    private boolean mIrisEnabled;

    private Size mPreviewSize;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private CaptureRequest.Builder mPreviewRequestBuilder;

    /**
     * Written under mLock: CLOSED, then OPENED in onOpened, PREVIEW in onConfigured,
     * WAITING_FOR_CAPTURE in takePicture, and PREVIEW again once the pending stills have been
     * issued. onDisconnected, onError and closeCamera set it back to CLOSED.
     */
    private int mCameraState = STATE_CLOSED;
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_PREVIEW = 2;
    private static final int STATE_WAITING_FOR_CAPTURE = 3;

    /**
     * Gives each still request an increasing Integer tag: 0 for the first still, 1 for the next.
     * These tags are the keys of mPendingCaptures.
     */
    private final AtomicInteger mRequestIdCounter = new AtomicInteger();
    /**
     * One permit. openCamera takes it and the device state callbacks release it; closeCamera takes
     * it and releases it in finally, so a close waits for a pending open.
     */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Guards the device, the session, the reader, the state, the pending count and
     * mPendingCaptures. The same object is also handed to the iris engine through
     * setIrisEngineProcess.
     */
    private final Object mLock = new Object();
    /**
     * Counts takePicture calls that have not yet become still requests. processCaptureResult
     * drains it, and closeCamera zeroes it.
     */
    private int mPendingCaptureCount = 0;

    /**
     * Reference counted so that an ImageSaver still holding an image keeps the reader open after
     * closeCamera has dropped its own reference.
     */
    private RefCountedAutoCloseable<ImageReader> mImageReader;
    /**
     * Set by setUpCameraOutputs and read for the supported 3A modes, the stream sizes and the
     * sensor active array, so openCamera must run before any of these are used.
     */
    private CameraCharacteristics mCameraCharacteristics;

    /**
     * A TreeMap, so firstEntry yields the lowest tag, which is the oldest still still waiting.
     * saveNextImage pairs that request with the next image the reader delivers.
     */
    private final TreeMap<Integer, ImageSaver.ImageSaverBuilder> mPendingCaptures =
            new TreeMap<Integer, ImageSaver.ImageSaverBuilder>();


    /**
     * All three constructors end in initView, so the layout and the surface listener exist however
     * the view is inflated.
     */
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CameraView(Context context) {
        super(context);
        initView(context, null);
    }

    /*Listener for when TextureView is touched*/
    public void setOnTextureViewTouchedListener(OnTextureViewTouchedListener listener) {
        mTextureTouchListener = listener;
    }

    public OnTextureViewTouchedListener getOnTextureViewTouchedListener() {
        return mTextureTouchListener;
    }

    /*Listener for when an eye is detected*/
    public void setOnEyeDetectedListener(OnEyeDetectedListener listener) {
        mEyeDetectedListener = listener;
    }

    public CameraIrisListener getCameraIrisListener() {
        return mIrisListener;
    }

    public void setCameraIrisListener(CameraIrisListener listener) {
        mIrisListener = listener;
    }

    /**
     * Sets the four inputs that openCamera and the surface listener read. Because mCameraId is
     * static, the id also changes for every other instance.
     */
    public void setUpCameraProperties(String cameraId,
                                      boolean manualFocusEnabled,
                                      boolean irisEnabled, String screenSize) {
        mCameraId = cameraId;
        mManualFocusEnabled = manualFocusEnabled;
        mIrisEnabled = irisEnabled;
        mScreenSize = screenSize;
    }

    /**
     * Inflates the layout straight into this view. Once the texture view's surface listener is
     * attached, preview sizing starts on its own as soon as the surface is ready.
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_camera_view, this, true);
        mTextureView = findViewById(R.id.camera_texture_view);
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);

    }

    public void updateOutputImageVisibility(int visibility) {
        return;
    }

    public void updateTextureViewVisibility(int visibility) {
        mTextureView.setVisibility(visibility);
    }

    public void setCameraId(String cameraId) {
        mCameraId = cameraId;
    }

    private static String getCameraId() {
        return mCameraId;
    }

    public void setManualFocusEnabled(boolean manualFocusEnabled) {
        mManualFocusEnabled = manualFocusEnabled;
    }

    public boolean getManualFocusEnabled() {
        return mManualFocusEnabled;
    }

    public void setIrisEnabled(boolean irisEnabled) {
        mIrisEnabled = irisEnabled;
    }

    public boolean getIrisEnabled() {
        return mIrisEnabled;
    }

    public void setScreenSize(String screenSize) {
        mScreenSize = screenSize;
    }

    public String getScreenSize() {
        return mScreenSize;
    }

    /**
     * Runs the 100 ms fade from setBlinkAnimation on the preview.
     */
    public void performBlinkAnimation() {
        setBlinkAnimation(mTextureView);
    }

    /**
     * Turns a touch in view pixels into a 50 by 50 region in a -1000 to 1000 space, treating the
     * view as rotated: the view height becomes preview_width and x is mirrored. For example, a
     * 1080x1920 view touched at (300, 400) gives x = 1620, unit_x 0.96 and unit_y 0.54, which is
     * the right top branch. There focus_x = -384 becomes -434 after the offset, and focus_y =
     * 583.2 rounds to 533 after the offset. The result is Rect(-434, 533, -384, 583).
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private Rect calculateMeteringRect(float x, float y, float weight) {
        int preview_width, preview_height;
        float focus_x, focus_y;
        float unit_x, unit_y;

        // The swap is deliberate: from here on, y is compared against the view height and x
        // against the view width.
        preview_width = getHeight();
        preview_height = getWidth();

        // Mirror the reported x of the touch.
        x = preview_width - x;

        Log.d(TAG, "##### width = " + preview_width + ", height = " + preview_height);

        focus_x = 0;
        focus_y = 0;

        // Half of each dimension maps onto 1000 units, so a touch at the edge of a half lands near
        // -1000 or 1000 once it is scaled.
        unit_x = (float) preview_width / 2 / 1000;
        unit_y = (float) preview_height / 2 / 1000;

        Log.d(TAG, "unit_x = " + unit_x + ", unit_y = " + unit_y);

        //if touch is in left top region
        if (y <= (preview_width / 2) && x <= (preview_height / 2)) {
            focus_x = ((y) * unit_x * (-1));
            focus_y = ((x) * unit_y * (-1));
            Log.d(TAG, "focus_x = " + focus_x + ", focus_y = " + focus_y);
            // The region is shifted by 50 so that the touch point sits near its far corner. The
            // value is then clamped to its quadrant's half of the range, so it never crosses zero.
            focus_x = Math.round(focus_x - 50);
            focus_x = resize(focus_x, -1000, 0);
            focus_y = Math.round(focus_y - 50);
            focus_y = resize(focus_y, -1000, 0);
        } else if (y > (preview_width / 2) && x <= (preview_height / 2)) { //if touch is in left bottom region
            focus_x = (y - (preview_width / 2)) * unit_x;
            focus_y = x * unit_y * (-1);
            Log.d(TAG, "focus_x = " + focus_x + ", focus_y = " + focus_y);
            focus_x = Math.round(focus_x - 50);
            focus_x = resize(focus_x, 0, 1000);
            focus_y = Math.round(focus_y - 50);
            focus_y = resize(focus_y, -1000, 0);
        } else if (y <= (preview_width / 2) && x > (preview_height / 2)) { //if touch is in right top region
            focus_x = ((y) * unit_x * (-1));
            focus_y = (x - (preview_height / 2)) * unit_y;
            Log.d(TAG, "focus_x = " + focus_x + ", focus_y = " + focus_y);
            focus_x = Math.round(focus_x - 50);
            focus_x = resize(focus_x, -1000, 0);
            focus_y = Math.round(focus_y - 50);
            focus_y = resize(focus_y, 0, 1000);
        } else if (y > (preview_width / 2) && x > (preview_height / 2)) { //if touch is in right bottom region
            focus_x = (y - (preview_width / 2)) * unit_x;
            focus_y = (x - (preview_height / 2)) * unit_y;
            Log.d(TAG, "focus_x = " + focus_x + ", focus_y = " + focus_y);
            focus_x = Math.round(focus_x - 50);
            focus_x = resize(focus_x, 0, 1000);
            focus_y = Math.round(focus_y - 50);
            focus_y = resize(focus_y, 0, 1000);
        }
        // The region's right and bottom edges are always 50 units past its left and top edges. If
        // no branch matched, the region starts at (0, 0).
        return new Rect((int) focus_x, (int) focus_y, (int) focus_x + 50, (int) focus_y + 50);
    }

    /**
     * Clamps size into the range min to max and truncates it to int: for example, -1034 with the
     * range -1000 to 0 gives -1000, and 533.7 gives 533.
     */
    private int resize(float size, int min, int max) {
        if (size > max)
            size = max;
        else if (size < min)
            size = min;
        return (int) size;
    }

    /**
     * Needs mPreviewRequestBuilder and mCaptureSession from onConfigured. The same rectangles
     * drive both AE and AF, and AF switches to AUTO, a single scan over the region. That mode
     * stays in the shared builder for later requests until a new session reruns
     * setup3AControlsLocked.
     */
    public void triggerManualFocus(MeteringRectangle[] rectangle2Ds) {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rectangle2Ds);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, rectangle2Ds);

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

        // The START value replaces the CANCEL written above before any build, so the single
        // capture below carries START.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

        try {
            // The trigger goes out once; the repeating request carries it idle, so the scan can
            // settle.
            mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request carrying AF CANCEL, then restarts the repeating request with the trigger
     * at IDLE. The tapped regions and the AF mode in the builder stay as they are. An
     * IllegalStateException, such as one from a closed session, is only logged.
     */
    public void refresh3AModes() {
        Log.d(TAG, "#### Why is this not working?");
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);

        try {
            mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses the first id in the camera list, whatever id openCamera was given, and fixed
     * sizes rather than sizes read from the characteristics. It returns true once a reader is set
     * and the listener is registered, and false when no camera is listed or access fails.
     */
    @SuppressWarnings("IntegerOverflow")
    private boolean setUpCameraOutputs() {
        Size largest = null;
        Size largestFull = null;
        Size larget1On1 = null;
        Size largestIris = null;

        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] sCameraIdList = manager.getCameraIdList();

            if (sCameraIdList.length > 0) { //main camera

                String sCameraId = sCameraIdList[0];

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(sCameraId);

                largest = new Size(4032, 3024);
                largestFull = new Size(2560, 1440);
                larget1On1 = new Size(3024, 3024);
                largestIris = new Size(1440, 1440);

                // We are using 1440x1440 for Iris, and 2560x1440 for full

                synchronized (mLock) {
                    // On an existing reader, acquire adds a reference, so an open reader is kept
                    // and shared. A null result means the reader has already been fully closed, so
                    // a new one is made, holding one image at a time.
                    if (mImageReader == null || mImageReader.acquire() == null) {
                        if (mScreenSize.equals("normal")) {
                            mImageReader = new RefCountedAutoCloseable<>(ImageReader.newInstance(largest.getWidth(),
                                    largest.getHeight(), ImageFormat.JPEG, 1));
                        } else if (mScreenSize.equals("full")) {
                            mImageReader = new RefCountedAutoCloseable<>(ImageReader.newInstance(largestFull.getWidth(),
                                    largestFull.getHeight(), ImageFormat.JPEG, 1));
                        } else if (mScreenSize.equals("1on1")) {
                            mImageReader = new RefCountedAutoCloseable<>(ImageReader.newInstance(larget1On1.getWidth(),
                                    larget1On1.getHeight(), ImageFormat.JPEG, 1));
                        } else if (mScreenSize.equals("iris")) {
                            mImageReader = new RefCountedAutoCloseable<>(ImageReader.newInstance(largestIris.getWidth(),
                                    largestIris.getHeight(), ImageFormat.JPEG, 1));
                        }

                    }
                    // The listener is registered again on every call and delivers to the
                    // background handler, so startBackgroundThread has to come first for the
                    // callbacks to run off the UI thread.
                    mImageReader.getReference().setOnImageAvailableListener(
                            mImageAvailableListener, mBackgroundHandler);

                    mCameraCharacteristics = characteristics;
                    mCameraId = sCameraId;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shrinks the view to half size at once. Over 300 ms it then brings the scale back to 1 and
     * the alpha from 0.5 to 1, all three together.
     */
    public void animateGrow(View v) {
        v.setScaleX(0.5f);
        v.setScaleY(0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        //Animate the view from half size back to full size
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                v,
                "scaleX",
                1.0f
        );
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                v,
                "scaleY",
                1.0f
        );
        animatorSet.play(ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1.0f)).with
                (scaleX).with(scaleY);

        animatorSet.start();
    }

    public void animateTextureViewGrow() {
        animateGrow(mTextureView);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public void openCamera(String cameraId) {
        Log.d(TAG, "##### openCamera Called");
        boolean success = setUpCameraOutputs();
        if (success) {

            // With iris enabled, a CameraIrisListener has to be set before opening, because
            // initIrisForStorage calls it directly.
            if (mIrisEnabled) {
                initIrisForStorage();
            }

            updateTextureViewVisibility(View.VISIBLE);

            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            try {
                Handler backgroundHandler;
                // The handler is read under mLock because startBackgroundThread and
                // stopBackgroundThread write it under the same lock.
                synchronized (mLock) {
                    mCameraId = cameraId;
                    backgroundHandler = mBackgroundHandler;
                }

                // The camera permission must already be granted
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "!!!!!!!!!!!CAMERA PERMISSION IS DISABLED. TURN IT ON IN THE SETTINGS!!!!!!!!!!!");
                    return;
                }
                if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }
                manager.openCamera(mCameraId, mStateCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
            }
        }
    }

    /**
     * acquire blocks until a pending open has reached a state callback, so the device is never
     * closed while it is still opening. The permit is released in finally even if the wait is
     * interrupted.
     */
    public void closeCamera() {
        try {
            mCameraOpenCloseLock.acquire();
            synchronized (mLock) {
                // Clear request queue
                mPendingCaptureCount = 0;
                mCameraState = STATE_CLOSED;
                if (null != mCaptureSession) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                }
                if (null != mCameraDevice) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                // This drops the view's own reference only. The reader itself closes when the
                // count drops below zero, after any ImageSaver has released its reference.
                if (null != mImageReader) {
                    mImageReader.close();
                    mImageReader = null;
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Must run before openCamera, because the device, session, reader and capture callbacks are
     * all posted to this handler.
     */
    public void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        synchronized (mLock) {
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * quitSafely lets messages already queued run before the looper stops, and join waits for that
     * to finish. If the join is interrupted, the thread and handler fields keep their values.
     */
    public void stopBackgroundThread() {
        if (mBackgroundHandler != null) {
            mBackgroundThread.quitSafely();

            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                synchronized (mLock) {
                    mBackgroundHandler = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an available surface, mPreviewSize, an open mCameraDevice and the reader. It is called
     * from onOpened and updatePreviewSize, both under mLock. The session has two outputs, preview
     * and JPEG, but the repeating request targets only the preview, so the reader receives only
     * still requests.
     */
    private void createCameraPreviewSession() {

        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();

            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

            Surface textureSurface = new Surface(texture);

            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (mIrisEnabled) {
                // A fixed crop in sensor active-array coordinates, applied only to the preview
                // requests built from this builder.
                Rect irisRect = new Rect(1150, 900, 3200, 2000);
                mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, irisRect);
            }

            mPreviewRequestBuilder.addTarget(textureSurface);

            mCameraDevice.createCaptureSession(Arrays.asList(textureSurface,
                    mImageReader.getReference().getSurface()),
                    new CameraCaptureSession.StateCallback() {

                        // Runs on the background handler. The device check covers a closeCamera
                        // that ran while the session was being configured, and mCaptureSession is
                        // stored only after the repeating request has been accepted.
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            synchronized (mLock) {
                                // The camera is already closed
                                if (null == mCameraDevice) {
                                    return;
                                }
                                try {
                                    setup3AControlsLocked(mPreviewRequestBuilder);
                                    // Finally, we start displaying the camera preview.
                                    session.setRepeatingRequest(mPreviewRequestBuilder.build(),
                                            mPreviewCaptureCallback, mBackgroundHandler);
                                    mCameraState = STATE_PREVIEW;
                                } catch (CameraAccessException | IllegalStateException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // When the session is ready, we start displaying the preview.
                                mCaptureSession = session;
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            // showToast posts to the main looper, since this callback runs on the
                            // background thread.
                            showToast("Failed to configure camera.");
                        }
                    }, mBackgroundHandler
            );
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller shown holds mLock. AF uses continuous-picture when the camera lists it and AUTO
     * otherwise, and AE uses auto-flash when listed and ON otherwise. AWB is set to AUTO only when
     * listed; otherwise the template default is left alone.
     */
    private void setup3AControlsLocked(CaptureRequest.Builder builder) {

        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        boolean isAutoFocusSupported = containsValue(
                mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        );

        if (isAutoFocusSupported) {
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO);
        }

        if (containsValue(mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {

            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
        }

        if (containsValue(mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AWB_MODE_AUTO)) {

            builder.set(CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Uses mCameraCharacteristics, so it depends on openCamera having run, and it casts mContext
     * to Activity to read the display size. Width and height are passed swapped into
     * chooseOptimalSize, so sizes are chosen in landscape terms and then swapped back for the
     * texture view.
     */
    private void updatePreviewSize(int width, int height, String screenSize) {
        Size aspectRatio;
        int maxPreviewHeight = 2560;
        int maxPreviewWidth = 1440;

        synchronized (mLock) {
            if (mTextureView == null || mContext == null) {
                return;
            }

            StreamConfigurationMap map = mCameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // For "normal", the target aspect is that of the largest JPEG output by area. The
            // other three modes use fixed sizes.
            Size largestNormal = Collections.max(
                    Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                    new CompareSizesByArea());

            Size largestFull = new Size(2560, 1440);
            Size largest1On1 = new Size(3024, 3024);
            Size largestIris = new Size(1920, 1080);

            switch (screenSize) {
                case "full":
                    aspectRatio = largestFull;
                    break;
                case "normal":
                    aspectRatio = largestNormal;
                    break;
                case "1on1":
                    aspectRatio = largest1On1;
                    break;
                case "iris":
                    aspectRatio = largestIris;
                    break;
                default:
                    aspectRatio = null;
                    break;
            }

            Point screenSizePt = new Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(screenSizePt);

            int displayHeight = screenSizePt.y;
            int displayWidth = screenSizePt.x;

            // Caps the landscape preview at the display size, and at most 2560 by 1440. A
            // 1080x2340 display gives maxHeight 2340 and maxWidth 1080, which reach
            // chooseOptimalSize as a maximum width of 2340 and height of 1080.
            int maxHeight = displayHeight <= maxPreviewHeight ? displayHeight : maxPreviewHeight;
            int maxWidth = displayWidth <= maxPreviewWidth ? displayWidth : maxPreviewWidth;


            Size previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class),
                    height, width, maxHeight, maxWidth, aspectRatio);


            mTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());

            // The session is rebuilt only on the first size or when the aspect ratio differs by
            // more than 0.005, and only when the device is not closed. Otherwise onOpened builds
            // it later.
            if ((mPreviewSize == null) || !hasSameAspectRatio(previewSize, mPreviewSize)) {
                mPreviewSize = previewSize;
                if (mCameraState != STATE_CLOSED) {
                    createCameraPreviewSession();
                }
            }
        }
    }

    /**
     * As used here: initIrisEngine is called on open when iris is enabled, and every tenth preview
     * frame arrives as a 1/6-scale bitmap copy. getIrisRegions is then polled on the main thread,
     * and notifyEyeDetected reads its result as left, top, width and height. deinitIrisEngine runs
     * through deinitEngine.
     */
    public interface CameraIrisListener {
        int[] getIrisRegions();

        void setIrisFrames(byte[] frames, int width, int height, int format);

        void initIrisEngine(Context context, String algoPath, String irisPath);

        void deinitIrisEngine();

        void setIrisEngineProcess(Object lock);
    }

    /**
     * drawFocusIcon receives the raw view coordinates of an ACTION_UP, only while manual focus is
     * enabled and the coordinates are not negative.
     */
    public interface OnTextureViewTouchedListener {
        void drawFocusIcon(float x, float y);
    }

    /**
     * The rectangle is the middle half of the detected region, scaled by 6 back up to the size of
     * the texture view's bitmap.
     */
    public interface OnEyeDetectedListener {
        public void onEyeDetected(Rect eyeCoordinates);
    }

    /**
     * The count starts at 0, acquire adds one, and close subtracts one. The wrapped object is
     * closed only when the count goes below zero. For example, a new reader is at 0, a saver
     * acquires it (1) and then closes it (0), and closeCamera takes it to -1, which closes the
     * reader. After that, acquire returns null and close does nothing.
     */
    static class RefCountedAutoCloseable<T extends AutoCloseable> implements AutoCloseable {

        private T mObject;
        private long mRefCount = 0;

        public RefCountedAutoCloseable(T object) {
            if (object == null) {
                throw new NullPointerException();
            }

            mObject = object;
        }

        public synchronized T acquire() {
            if (mRefCount < 0) {
                return null;
            }
            mRefCount++;

            return mObject;
        }

        /**
         * Leaves the count unchanged, and returns null once the wrapped object has been closed.
         */
        public synchronized T getReference() {
            return mObject;
        }

        @Override
        public synchronized void close() {
            if (mRefCount >= 0) {
                mRefCount--;

                if (mRefCount < 0) {
                    try {
                        mObject.close();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    } finally {
                        mObject = null;
                    }
                }
            }

        }
    }

    /**
     * Multiplies in long, so the area of a large size cannot overflow int before the comparison.
     * The private constructor can still be reached from CameraView, because it encloses this
     * class.
     */
    static class CompareSizesByArea implements Comparator<Size> {

        private CompareSizesByArea() {
        }

        @Override
        public int compare(Size lhs, Size rhs) {
            return compareArea(lhs, rhs);
        }

        public int compareArea(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Runs on the AsyncTask pool. It copies the JPEG plane, writes it to the file and closes the
     * image, then releases the reader reference taken in saveNextImage. After a successful write
     * it starts a media scan, and when the scan completes the file is deleted.
     */
    static class ImageSaver implements Runnable {

        /**
         * Read only by showSavedImage, which opens it with ExifInterface. An IOException there is
         * logged, and the orientation log line is skipped.
         */
        private String outputPath = Environment.getExternalStorageDirectory().getPath() + "/RetailCam";
        private final File file;
        private final Context context;
        private final Image image;
        /**
         * A field rather than a local, because the UI-thread runnable in showSavedImage reads it
         * after run has moved on.
         */
        private byte[] jpegData;
        private final CameraCharacteristics characteristics;
        private final RefCountedAutoCloseable<ImageReader> imageReader;

        private ImageSaver(Image image, File file, CameraCharacteristics characteristics, Context context, RefCountedAutoCloseable<ImageReader> imageReader) {
            this.image = image;
            this.file = file;
            this.characteristics = characteristics;
            this.context = context;
            this.imageReader = imageReader;
        }

        @Override
        public void run() {
            boolean success = false;
            int format = image.getFormat();
            switch (format) {
                case ImageFormat.JPEG: {

                    // A JPEG Image holds the whole compressed stream in a single plane, so plane 0
                    // is the complete file.
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    jpegData = new byte[buffer.remaining()];
                    buffer.get(jpegData);

                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(file);
                        output.write(jpegData);
                        success = true;
                        showSavedImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        image.close();
                        closeQuietly(output);

                    }
                    break;
                }
                default: {
                    Log.e(TAG, "Cannot save image, unexpected image format:" + format);
                    break;
                }
            }

            // Runs for every format, so the reference acquired in saveNextImage is given back even
            // when nothing was written.
            imageReader.close();
            // Refresh the gallery with the new image
            if (success) {
                MediaScannerConnection.scanFile(context,
                        new String[]{file.getPath()}, null,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                                // Ignore
                            }

                            public void onScanCompleted(String path, Uri uri) {
                                Log.d(TAG, "onScanCompleted called mFile.delete(): " + file.delete());
                            }
                        });
            }
        }

        /**
         * Needs context to be an Activity. The JPEG is decoded at a quarter of each dimension, so
         * 4032x3024 becomes 1008x756. The camera id then chooses a 270 or 90 degree rotation, and
         * other ids leave the bitmap as decoded.
         */
        private void showSavedImage() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opt);
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(outputPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (ei != null) {
                            Log.d("EXIF value", ei.getAttribute(ExifInterface.TAG_ORIENTATION));
                        }
                        if (getCameraId().equals("1")) {//front camera
                            rotateBitmap(bitmap, 270);

                        } else if (getCameraId().equals("0")) {//rear camera
                            rotateBitmap(bitmap, 90);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        }

        /**
         * Returns a new bitmap. For 90 or 270 degrees, width and height swap, so 1008x756 becomes
         * 756x1008.
         */
        private Bitmap rotateBitmap(Bitmap source, float angle) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        }

        /**
         * Gathers parts that arrive from different callbacks: characteristics when the request is
         * made, the file in onCaptureStarted, and the image and reader in saveNextImage. build
         * returns null until image, file and characteristics are all set, so whichever of
         * onCaptureCompleted and saveNextImage runs last produces the saver.
         */
        static class ImageSaverBuilder {
            private Image image;
            private File file;
            private CameraCharacteristics characteristics;
            private Context context;
            private RefCountedAutoCloseable<ImageReader> imageReader;

            public ImageSaverBuilder(Context context) {
                this.context = context;
            }

            public synchronized ImageSaverBuilder setImageReader(RefCountedAutoCloseable<ImageReader> reader) {
                if (reader == null) {
                    throw new NullPointerException();
                }

                imageReader = reader;
                return this;
            }

            public synchronized ImageSaverBuilder setImage(final Image image) {
                if (image == null) {
                    throw new NullPointerException();
                }
                this.image = image;
                return this;
            }

            public synchronized ImageSaverBuilder setFile(final File file) {
                if (file == null) {
                    throw new NullPointerException();
                }
                this.file = file;
                return this;
            }


            public synchronized ImageSaverBuilder setCharacteristics(
                    final CameraCharacteristics characteristics) {
                if (characteristics == null) {
                    throw new NullPointerException();
                }
                this.characteristics = characteristics;
                return this;
            }

            public synchronized ImageSaver build() {
                if (!hasRequiredFields()) {
                    return null;
                }
                return new ImageSaver(image, file, characteristics, context, imageReader);
            }

            /**
             * The reader is not checked here, because saveNextImage always sets it together with
             * the image.
             */
            private boolean hasRequiredFields() {
                return (image != null && file != null && characteristics != null);
            }
        }

    }

    /*
    * Closes the given stream quietly, without throwing any exceptions.
    *
    * @param closeable The stream to close.
    */
    private static void closeQuietly(OutputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * A linear scan. A null array, which happens when the characteristic key is absent, counts as
     * not containing the value.
     */
    private static boolean containsValue(int[] ints, int value) {
        boolean result = false;
        if (ints != null) {
            for (int x : ints) {
                if (x == value) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Compares width divided by height within 0.005. For example, 1920x1080 and 2560x1440 both
     * give about 1.7778 and match, while 1440x1080 gives 1.3333 and does not.
     */
    private static boolean hasSameAspectRatio(Size size, Size target) {
        double currentAspectRatio = (double) size.getWidth() / size.getHeight();
        double targetAspectRatio = (double) target.getWidth() / target.getHeight();
        return Math.abs(currentAspectRatio - targetAspectRatio) <= 0.005;
    }

    /**
     * Runs on the background handler. It passes the field mImageReader rather than the reader it
     * was given, so the image is paired with the oldest pending request.
     */
    private final ImageReader.OnImageAvailableListener mImageAvailableListener
            = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
            saveNextImage(mPendingCaptures, mImageReader);
        }
    };

    /**
     * Availability and size changes both recompute the preview size. Destroying the surface clears
     * mPreviewSize, so the next available surface counts as a first size, and returning true lets
     * the TextureView release the SurfaceTexture.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener =
            new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                                      int width, int height) {
                    updatePreviewSize(width, height, mScreenSize);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
                                                        int width, int height) {
                    updatePreviewSize(width, height, mScreenSize);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    synchronized (mLock) {
                        mPreviewSize = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            };

    /**
     * Each of the three callbacks releases the permit that openCamera took. onOpened builds the
     * session only if a preview size is already known and the surface is available. Otherwise
     * updatePreviewSize builds it, because the state is no longer CLOSED.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            synchronized (mLock) {
                Log.e(TAG, "#### onOpened: Camera Opened");

                mCameraState = STATE_OPENED;
                mCameraOpenCloseLock.release();
                mCameraDevice = cameraDevice;

                // If we already received the size information, create session
                if (mPreviewSize != null && mTextureView.isAvailable()) {
                    createCameraPreviewSession();
                }
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            synchronized (mLock) {
                Log.e(TAG, "#### onDisconnected: Camera Closed");
                mCameraState = STATE_CLOSED;
                mCameraOpenCloseLock.release();
                cameraDevice.close();
                mCameraDevice = null;
            }
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            Log.e(TAG, "Received camera device error: " + error);
            synchronized (mLock) {
                Log.e(TAG, "#### onError: Camera error");
                mCameraState = STATE_CLOSED;
                mCameraOpenCloseLock.release();
                cameraDevice.close();
                mCameraDevice = null;
            }
        }
    };

    int maxQueuedImages = 5;
    /**
     * Counts preview results seen in PREVIEW state while iris is enabled, and is used for the
     * one-in-ten sampling.
     */
    int frameCounter = 0;

    /**
     * Carries iris polling to the main thread, since capture results arrive on the background
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread after a frame has been handed over, and turns the engine's current
     * regions into an eye rectangle for the listener.
     */
    private Runnable irisFrameRunnable = new Runnable() {
        @Override
        public void run() {
            notifyEyeDetected(mIrisListener.getIrisRegions());
        }
    };

    /**
     * Receives results from the repeating preview request and from the single requests sent by
     * takePicture and unlockFocus. Partial and total results both go through processCaptureResult,
     * so one request can act on it more than once. mCameraState is read here without taking mLock.
     */
    private CameraCaptureSession.CaptureCallback mPreviewCaptureCallback =
            new CameraCaptureSession.CaptureCallback() {

                private void processCaptureResult(CaptureResult result) {
                    switch (mCameraState) {

                        case STATE_PREVIEW: {

                            /*This following code adds the touch listener option to the camera view.
                            When the camera view is touched, we get a MeteringRectangle which shows
                            the area  to focus on.*/

                            if (mIrisEnabled) {
                                // Only every tenth preview frame is sent to the iris engine
                                if (frameCounter++ % 10 != 0) {
                                    break;
                                }
                                // getBitmap copies the current preview at view size, and it is
                                // scaled to a sixth of each side: 1080x2340 becomes 180x390. The
                                // mutable ARGB_8888 copy fills a heap buffer of rowBytes times
                                // height, so array() returns its backing bytes.
                                Bitmap bitmap = mTextureView.getBitmap();
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                        bitmap, bitmap.getWidth() / 6,
                                        bitmap.getHeight() / 6,
                                        false);
                                resizedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                ByteBuffer buffer = ByteBuffer.allocate(resizedBitmap.getRowBytes() * resizedBitmap.getHeight());
                                resizedBitmap.copyPixelsToBuffer(buffer);
                                byte[] byteArray = buffer.array();
                                mIrisListener.setIrisFrames(byteArray, resizedBitmap.getWidth(),
                                        resizedBitmap.getHeight(), 4);
                                // Hands over the shared lock again on every sampled frame.
                                mIrisListener.setIrisEngineProcess(mLock);
                                mMainHandler.post(irisFrameRunnable);
                            }

                            // A new listener replaces the previous one on each result that reaches
                            // this line.
                            mTextureView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {

                                    // Returning false leaves the touch unconsumed, so other
                                    // handlers can still receive it.
                                    if (!mManualFocusEnabled)
                                        return false;

                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && mTextureView != null) {

                                        if (motionEvent.getX() < 0 || motionEvent.getY() < 0) {
                                            return false;
                                        }
                                        m3AReigon = calculateMeteringRect(motionEvent.getX(),
                                                motionEvent.getY(), 1);

                                        Log.d(TAG, "##### (X, Y) = (" + motionEvent.getX() + ", " + motionEvent.getY());
                                        Log.d(TAG, "##### (" + m3AReigon.left + ", " + m3AReigon.top + ", " + m3AReigon.right + ", " + m3AReigon.bottom + ")");


                                        if (mTextureTouchListener != null) {
                                            mTextureTouchListener.drawFocusIcon(motionEvent.getX(), motionEvent.getY());
                                        }

                                        // The computed region, from -1000 to 1000 on each axis, is
                                        // mapped onto the sensor's active array, with weight 300 on
                                        // the 0 to 1000 scale.
                                        Rect sensor = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                                        // With Rect(-434, 533, -384, 583) and a 4032x3024 active
                                        // array, integer division gives left 566*4032/2000 = 1141,
                                        // top 1533*3024/2000 = 2317, width 100 and height 75.
                                        MeteringRectangle[] rectangle2Ds = new MeteringRectangle[]{new
                                                MeteringRectangle((m3AReigon.left + 1000) * sensor.width() / 2000,
                                                (m3AReigon.top + 1000) * sensor.height() / 2000,
                                                m3AReigon.width() * sensor.width() / 2000,
                                                m3AReigon.height() * sensor.height() / 2000, 300)};

                                        triggerManualFocus(rectangle2Ds);
                                    }
                                    // Returning true consumes ACTION_DOWN as well, so the later
                                    // ACTION_UP is delivered to this listener.
                                    return true;
                                }
                            });
                            break;
                        }
                        // No AF or AE state in the result is checked here. Any result that arrives
                        // in this state, repeating or single, issues one still per pending tap
                        // under mLock, then returns to PREVIEW. With a count of zero, the state is
                        // left as it is.
                        case STATE_WAITING_FOR_CAPTURE: {
                            synchronized (mLock) {
                                if (mPendingCaptureCount > 0) {
                                    while (mPendingCaptureCount > 0) {
                                        captureStillPicture();
                                        mPendingCaptureCount = mPendingCaptureCount - 1;
                                    }
                                    mCameraState = STATE_PREVIEW;
                                }
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    processCaptureResult(partialResult);
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    processCaptureResult(result);
                }

            };

    /**
     * Taps made before the next result add up in mPendingCaptureCount, and each yields one still.
     * The AF and AE precapture triggers are written into the shared preview builder and stay there
     * until unlockFocus resets them. Needs a configured session.
     */
    public void takePicture() {
        synchronized (mLock) {
            // Taps made before the next result add up here, and the next result in
            // WAITING_FOR_CAPTURE turns them all into stills.
            mPendingCaptureCount++;
            try {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest
                        .CONTROL_AE_PRECAPTURE_TRIGGER_START);
                // The state is set before the capture is sent, so the result of this capture, or
                // any repeating result that comes before it, can trigger the stills.
                mCameraState = STATE_WAITING_FOR_CAPTURE;
                markCaptureTime();
                mCaptureSession.capture(mPreviewRequestBuilder.build(), mPreviewCaptureCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called under mLock from processCaptureResult on the background thread. A new still template
     * targets only the JPEG reader and takes the same 3A modes, but not the tapped regions. The
     * builder is queued under the tag before the capture is sent, so every callback finds it. If
     * context or device is missing, it returns with nothing queued.
     */
    private void captureStillPicture() {

        try {
            if (mContext == null || mCameraDevice == null) {
                return;
            }

            // This is the CaptureRequest.Builder that we use to take a picture.
            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_STILL_CAPTURE);

            captureBuilder.addTarget(mImageReader.getReference().getSurface());

            setup3AControlsLocked(captureBuilder);

            // Set request tag to easily track results in callbacks.
            captureBuilder.setTag(mRequestIdCounter.getAndIncrement());

            CaptureRequest request = captureBuilder.build();

            // Create an ImageSaverBuilder in which to collect results, and add it to the queue
            // of active requests.
            ImageSaver.ImageSaverBuilder imageSaverBuilder = new ImageSaver.ImageSaverBuilder(mContext)
                    .setCharacteristics(mCameraCharacteristics);

            // The tag was stored as an Integer, so the cast unboxes the same key that the
            // callbacks look up.
            mPendingCaptures.put((int) request.getTag(), imageSaverBuilder);

            mCaptureSession.capture(request, mStillCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void recycleOutputImage() {
        return;
    }

    /**
     * onCaptureStarted adds the file, onCaptureCompleted attempts the save and resets the
     * triggers, and onCaptureFailed drops the entry and resets the triggers. All of them find the
     * builder through the Integer tag that captureStillPicture set.
     */
    private final CameraCaptureSession.CaptureCallback mStillCaptureCallback
            = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                                     long timestamp, long frameNumber) {
            // Set up the file we will save the image to.
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "NOT SAVED");

            // Every still is given the same fixed name in the public DCIM directory.
            int requestId = (int) request.getTag();
            ImageSaver.ImageSaverBuilder imageSaverBuilder;

            synchronized (mLock) {
                imageSaverBuilder = mPendingCaptures.get(requestId);
            }

            if (imageSaverBuilder != null) {
                // The setter is synchronized on the builder itself, so it is called outside mLock.
                imageSaverBuilder.setFile(file);
            }

        }


        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {

            int requestId = (int) request.getTag();
            ImageSaver.ImageSaverBuilder imageSaverBuilder;

            synchronized (mLock) {
                imageSaverBuilder = mPendingCaptures.get(requestId);
                // If the image has not arrived yet, build returns null and the entry stays for
                // saveNextImage to complete.
                submitImageSave(requestId, imageSaverBuilder, mPendingCaptures);
                unlockFocus();
            }
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            // Remove mapping for image save if capture fails
            int requestId = (int) request.getTag();
            synchronized (mLock) {
                mPendingCaptures.remove(requestId);
                unlockFocus();
            }
            showToast("Capture failed!");
        }

    };

    /**
     * Sends one single request with AF CANCEL and AE precapture IDLE through the preview callback,
     * then leaves the AF trigger at IDLE in the shared builder. The repeating request is not
     * rebuilt, so it keeps whatever it was last started with.
     */
    private void unlockFocus() {
        try {
            Log.d(TAG, "finishedCaptureLocked: picture is taken");

            // Reset the auto-focus trigger and the precapture trigger
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

            if (mCaptureSession != null &&
                    mPreviewRequestBuilder != null &&
                    mPreviewCaptureCallback != null &&
                    mBackgroundHandler != null) {
                mCaptureSession.capture(mPreviewRequestBuilder.build(), mPreviewCaptureCallback, mBackgroundHandler);
            }

            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the background thread and pairs the next image with the lowest pending tag. A
     * reference is taken before the image is taken, so closeCamera cannot close the reader under a
     * saver. ImageSaver.run gives it back, or the failure branch below does.
     */
    private void saveNextImage(TreeMap<Integer, ImageSaver.ImageSaverBuilder> requestMap,
                               RefCountedAutoCloseable<ImageReader> reader) {
        Image image = null;
        synchronized (mLock) {
            Map.Entry<Integer, ImageSaver.ImageSaverBuilder> entry =
                    requestMap.firstEntry();
            ImageSaver.ImageSaverBuilder saverBuilder = entry.getValue();
            // Increment reference count to prevent ImageReader from being closed while
            // still
            // in use
            if (reader == null || reader.acquire() == null) {
                // No reference was taken on this path, so nothing is released. Only the request is
                // dropped.
                Log.e(TAG, "Paused the activity before we could save the image," + " ImageReader already closed.");
                requestMap.remove(entry.getKey());
                return;
            }

            try {
                // The reader holds one image, so a second image arriving before the previous saver
                // has closed its image makes acquireNextImage throw, and that request is dropped.
                image = reader.getReference().acquireNextImage();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Too many images queued for saving, dropping image for request: " +
                        entry.getKey());
                requestMap.remove(entry.getKey());
                reader.close();
                return;
            }

            saverBuilder.setImageReader(reader).setImage(image);
            // The save starts now if onCaptureStarted has already set the file. Otherwise
            // onCaptureCompleted starts it later.
            submitImageSave(entry.getKey(), saverBuilder, requestMap);
        }
    }

    /**
     * Keeps the sizes within the maximum whose height exactly equals width times h over w in
     * integer arithmetic. With aspect 2560x1440, 1920x1080 passes (1920*1440/2560 = 1080) and
     * 1440x1080 fails (810). It returns the smallest size at least initWidth by initHeight, else
     * the largest smaller one, else choices[0].
     */
    private static Size chooseOptimalSize(Size[] choices, int initWidth, int initHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        Size finalSize;
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= initWidth && option.getHeight() >= initHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        if (bigEnough.size() > 0) {
            // For example, with a minimum of 2340x1080, neither 1920x1080 nor 1280x720 is big
            // enough, so the larger-area 1920x1080 is taken from the other list.
            finalSize = Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            finalSize = Collections.max(notBigEnough, new CompareSizesByArea());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            finalSize = choices[0];
        }

        return finalSize;
    }

    /**
     * Lets background threads show a toast by posting the text to mMessageHandler on the main
     * looper.
     */
    private void showToast(String text) {
        Message message = Message.obtain();
        message.obj = text;
        mMessageHandler.sendMessage(message);
    }

    private final Handler mMessageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Message handler for showing toast messages from the image saving threads
            if (mContext != null) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Both callers hold mLock. The entry is removed only when the builder is complete, and the
     * saver then runs on the shared AsyncTask pool. An incomplete builder stays in the map for the
     * other callback to finish.
     */
    private void submitImageSave(int requestId,
                                 ImageSaver.ImageSaverBuilder builder, TreeMap<Integer,
            ImageSaver.ImageSaverBuilder> requestMap) {
        if (builder != null) {
            ImageSaver saver = builder.build();
            if (saver != null) {
                // Remove the request from pending requests.
                requestMap.remove(requestId);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(saver);
            }
        }
    }

    private void markCaptureTime() {
        SystemClock.elapsedRealtime();
    }

    /**
     * Fades the view from opaque to transparent once, over 100 ms. The fill is not kept, so the
     * view snaps back to full opacity when the animation ends.
     */
    public void setBlinkAnimation(View pictureFlashView) {

        Animation anim = new AlphaAnimation(1.0f, 0f);
        anim.setDuration(100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);

        pictureFlashView.startAnimation(anim);
    }

    /**
     * Starts at half width and zero height, and animates the height to full and the alpha from 0.5
     * to 1 over 1500 ms. The scale is set to 1 right after start, and the vertical pivot is then
     * fixed in pixels.
     */
    public void irisTurnOnAnim(View v) {
        v.setScaleX(0.5f);
        v.setScaleY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                v,
                "scaleY",
                1.0f
        );
        animatorSet.play(ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1.0f)).with(scaleY);

        animatorSet.start();
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
        v.setPivotY(1035);
    }

    public void irisAnimateTextureView() {
        irisTurnOnAnim(mTextureView);
    }

    /**
     * Builds a directory under the storage root and hands it to initIrisEngine with mContext. When
     * storage is not mounted, the root is the literal "unmounted", which gives a relative path.
     */
    private void initIrisForStorage() {

        String appName = "";
        String sdDir = getExternalStorageRoot();
        String appDir = sdDir + "/RM";
        createDirectory(appDir);
        Log.d(TAG, "##### appDir = " + appName + ", storageRootDir = " + appDir);
        mIrisListener.initIrisEngine(mContext, appName, appDir);

    }

    /**
     * Needs a CameraIrisListener to be set, since it calls the listener directly.
     */
    public void deinitEngine() {
        mIrisListener.deinitIrisEngine();
    }

    public String getExternalStorageRoot() {
        String sdDir;

        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        else
            sdDir = "unmounted";

        Log.d(TAG, "##### getExternalStorageRoot : sdDir = " + sdDir);
        return sdDir;
    }

    /**
     * mkdir creates only the last level, so the parent must already exist. A directory that
     * already exists counts as success.
     */
    private boolean createDirectory(String name) {
        boolean ret = true;
        File file;

        Log.d(TAG, "##### createDirectory)+ dirPath = " + name);

        file = new File(name);
        if (!file.exists()) {
            if (file.mkdir() == false) {
                Log.e(TAG, "##### mkdir failed !! ");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * A null result means no eye was found, and nothing is sent. Otherwise the first four ints are
     * taken as left, top, width and height in the 1/6-scale frame, and 6 scales them back up.
     */
    private void notifyEyeDetected(int[] irisRegions) {
        Rect eyeRect;

        if (irisRegions != null) {
            eyeRect = eyeRegionToRect(irisRegions[0], irisRegions[1],
                    irisRegions[2], irisRegions[3], 6);

            if (mEyeDetectedListener != null) {
                mEyeDetectedListener.onEyeDetected(eyeRect);
            }
        }

    }

    /**
     * Keeps the middle half of the region on each axis and then scales it. For left 10, top 20,
     * width 40, height 24 and scale 6, the result is Rect(120, 156, 240, 228). width/4 and
     * height/4 truncate before scaling.
     */
    private Rect eyeRegionToRect(int left, int top, int width, int height, int scaleFactor) {

        return new Rect(Math.round((left + (width / 4)) * scaleFactor),
                Math.round((top + (height / 4)) * scaleFactor),
                Math.round((left + (width * 3 / 4)) * scaleFactor),
                Math.round((top + (height * 3 / 4)) * scaleFactor));


    }
}
