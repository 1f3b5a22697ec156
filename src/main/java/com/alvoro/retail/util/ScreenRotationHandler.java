/*
 * Tracks the device's physical orientation, snaps it to 0, 90, 180 or 270 degrees and reports it
 * to one listener after a delay. An OrientationEventListener snaps each raw reading; every change
 * replaces any pending message on orientationHandler, so only the last angle of a burst inside
 * timeoutMillis reaches the listener. On start, an accelerometer listener takes a single reading,
 * feeds it through the same snapping path and unregisters itself. Calls run start, then stop, then
 * release; after release, start does nothing. The class also has a static helper that locks an
 * activity to a given angle and a helper that animates a view's rotation with one reused
 * ValueAnimator.
 */
package com.alvoro.retail.util;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ScreenRotationHandler {
    private static final String TAG = ScreenRotationHandler.class.getSimpleName();

    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private SensorEventListener sensorEventListener;
    private int lastSensorAngle;

    private ValueAnimator rotationAnimator = null;

    /**
     * Read on the handler's thread and written by the setter, possibly from another thread, hence
     * volatile.
     */
    private volatile OnChangeOrientationListener orientationChangeListener;
    /**
     * Delay in milliseconds before a snapped angle is delivered; a newer change inside this window
     * replaces the pending one.
     */
    private long timeoutMillis = 300;
    private OrientationEventListener orientationListener = null;
    private Context context = null;
    /**
     * Last snapped angle accepted, updated when the change is queued rather than when it is
     * delivered; start resets it to 0.
     */
    private int currentAngle = 0;
    private boolean support180Rotation = false;
    /**
     * 0x100 is the only message code used; arg1 carries the snapped angle. A no-argument Handler
     * is bound to the looper of the thread that builds this object, so the listener is called on
     * that thread.
     */
    private Handler orientationHandler = new Handler() { // Must have the handler for many rapid rotation event.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x100:
                    if (orientationChangeListener != null) {
                        orientationChangeListener.OnChangeOrientation(msg.arg1);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public interface OnChangeOrientationListener {
        public void OnChangeOrientation(int orientation);
    }

    public ScreenRotationHandler(Context context) {
        this.context = context;
        this.timeoutMillis = 300;

        initSensors();

        // Built on the application context so the listener holds no reference to an activity.
        orientationListener = new OrientationEventListener(this.context.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Boundaries fall into the higher bucket, except 315: 44 gives 0, 45 gives 90, 135
                // gives 180, 225 and 315 give 270, and 316 gives 0.
                int convertOrientation = 0;

                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat; the accelerometer path also passes -1 for a flat reading.
                if (orientation == -1) {
                    return;
                }

                // Convert current orientation to 0, 90, 180, 270 value
                if (orientation < 45 || orientation > 315) {
                    convertOrientation = 0;
                }
                else if (orientation < 135) {
                    convertOrientation = 90;
                }
                else if (orientation < 225) {
                    convertOrientation = 180;
                }
                else /* orientation < 315 */ {
                    convertOrientation = 270;
                }

                // Report changed orientation with send/remove message.
                if (convertOrientation != currentAngle) {
                    // currentAngle is not updated on a skipped 180, so a return from 180 to the
                    // previous angle reports nothing.
                    if ((support180Rotation == false) && (convertOrientation == 180)) {
                        return ;
                    }

                    if (orientationHandler != null) {
                        // Debounce: turning 0 to 90 and back to 0 within 300 ms drops the message
                        // for 90 and delivers only 0 after 300 ms.
                        orientationHandler.removeMessages(0x100);
                        Message msg = orientationHandler.obtainMessage(0x100, convertOrientation, 0);
                        orientationHandler.sendMessageDelayed(msg, timeoutMillis);
                    }

                    Log.d(TAG, "@#@# The device orientation changed from " + currentAngle + " to " + convertOrientation);

                    currentAngle = convertOrientation;
                }
            }
        };
    }

    public void setOnChangeOrientationListener(OnChangeOrientationListener listener) {
        this.orientationChangeListener = listener;
    }

    public void setSupport180RotationEvent(boolean support) {
        this.support180Rotation = support;
    }

    public void setTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }

    public int getCurrentAngle() {
        return currentAngle;
    }

    /**
     * currentAngle is reset to 0 so that a first reading of 0 reports nothing, while any other
     * angle is reported. The sensor is registered to get that first reading quickly.
     */
    public void start() {
        if (orientationListener != null) {
            currentAngle = 0;
            orientationListener.enable();

            registerSensor();
        }
    }

    public void stop() {
        orientationHandler.removeMessages(0x100);

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Nulls the handler and the orientation listener, so a later start returns at once. The object
     * cannot be restarted after this.
     */
    public void release() {
        stop();

        orientationHandler = null;
        orientationListener = null;

        releaseSensors();
    }

    /**
     * Converts a device angle into a requested screen orientation that counters it: 90 or -270
     * gives reverse landscape, and 270 or -90 gives landscape. Any other value, such as 45, leaves
     * the activity unchanged.
     */
    public static void forceRotateScreen(Activity activity, int angle) {
        if (activity == null) {
            return ;
        }

        int requestedOrientation;

        switch (angle) {
            case -270:
            case 90:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;

            case -180:
            case 180:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;

            case -90:
            case 270:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case 0:
            case 360:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            default:
                return ;
        }

        activity.setRequestedOrientation(requestedOrientation);
    }

    /**==========================================
     ==  Sensor management
     ==========================================*/
    private void initSensors() {
        // If there is no sensor service or accelerometer, sensorEventListener stays null, and
        // registerSensor later logs and returns.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (orientationSensor != null) {
                sensorEventListener = new CCustomSensorEventListenerImpl();
            }
        }
    }

    private void releaseSensors() {
        unregisterSensor();

        if (orientationSensor != null) {
            orientationSensor = null;
        }

        if (sensorManager != null) {
            sensorManager = null;
        }

        if (sensorEventListener != null) {
            sensorEventListener = null;
        }
    }

    private void registerSensor() {
        if (orientationSensor == null) {
            Log.w(TAG, "Cannot detect sensors. Not enabled");
            return ;
        }

        if (sensorManager == null) {
            Log.w(TAG, "Sensor manager is null.");
            return ;
        }

        lastSensorAngle = -1;
        sensorManager.registerListener(sensorEventListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensor() {
        if (orientationSensor == null) {
            Log.w(TAG, "Cannot detect sensors. Invalid disable");
            return ;
        }

        if (sensorManager == null) {
            Log.w(TAG, "Sensor manager is null.");
            return ;
        }

        sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Computes one angle from a single accelerometer event, unregisters itself, and passes the
     * angle to the OrientationEventListener.
     */
    class CCustomSensorEventListenerImpl implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;

            int orientation = -1;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            // Squared length of the horizontal components; Z is compared squared, so no square
            // root is needed.
            float magnitude = X * X + Y * Y;

            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                // atan2 result converted from radians to degrees; the constant is 180 divided by
                // pi. Upright portrait, values (0, 9.8, 0), gives X = 0 and Y = -9.8, so the angle
                // is 90 and the orientation is 0. Values of (9.8, 0, 0) give an angle of 180 and
                // an orientation of -90, which is normalised to 270.
                float angle = (float)Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);

                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }

                while (orientation < 0) {
                    orientation += 360;
                }
            }

            lastSensorAngle = orientation;

            // One reading per start is enough; after it, the OrientationEventListener supplies all
            // later changes.
            unregisterSensor();

            if (orientationListener != null) {
                orientationListener.onOrientationChanged(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }


    /**
     * Rotates view from its current rotation to targetAngle. A running animation is ended first,
     * so it jumps to its target, and the new one starts from there. A negative duration becomes 0,
     * and a null interpolator falls back to AccelerateInterpolator.
     */
    public void startViewRotateAnimation(final View view, float targetAngle, TimeInterpolator interpolator, int duration) {
        if (view != null) {
            if (rotationAnimator == null) {
                rotationAnimator = new ValueAnimator();
            }

            if (rotationAnimator != null) {
                if (rotationAnimator.isRunning()) {
                    // end() sets the final value at once, so view.getRotation() below reads the
                    // previous target rather than a value partway through.
                    rotationAnimator.end();
                }

                Log.d(ScreenRotationHandler.TAG, "@#@# Animation angle : " + view.getRotation() + " -> " + targetAngle);

                rotationAnimator.setFloatValues(view.getRotation(), targetAngle);
                if (rotationAnimator != null) {
                    // The listener of an earlier call is dropped, so only this view is rotated.
                    rotationAnimator.removeAllUpdateListeners();
                    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (view != null) {
                                float value = (float) animation.getAnimatedValue();
                                view.setRotation(value);
                            }
                        }
                    });

                    duration = (duration < 0) ? 0 : duration;

                    rotationAnimator.setDuration ( duration );
                    if (interpolator != null) {
                        rotationAnimator.setInterpolator(interpolator);
                    }
                    else {
                        rotationAnimator.setInterpolator(new AccelerateInterpolator());
                    }

                    rotationAnimator.start();
                }
            }
        }
    }

    /**
     * Ends and discards the animator; the next startViewRotateAnimation creates a new one.
     */
    public void stopViewRotateAnimation() {
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
            }

            rotationAnimator.removeAllUpdateListeners();
            rotationAnimator = null;
        }
    }
}
