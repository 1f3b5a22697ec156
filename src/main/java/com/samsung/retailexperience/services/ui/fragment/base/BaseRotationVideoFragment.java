/*
 * A base video fragment that prompts the user to rotate the device, follows the angle reported by
 * ScreenRotationHandler and forces the screen orientation once the prompt ends. Subclasses choose
 * the prompt style, and only the custom-view style uses the RotateDevice view set up in
 * onCreatedView. The prompt ends in one of two ways: the RotateDevice animation reports its end,
 * and the angle falls back to the subclass default; or the handler reports 90 or 270 while the
 * animation runs, and the reported angle is kept. Both paths meet in
 * onDetectedFinishRotateDeviceAnimation. The lifecycle methods reset the state on resume, stop the
 * animation and listener on pause, and release both on destroy.
 */
package com.samsung.retailexperience.services.ui.fragment.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.view.rotatedevice.RotateDevice;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.util.ScreenRotationHandler;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;

public abstract class BaseRotationVideoFragment extends BaseVideoFragment implements
                RotateDevice.OnAnimationEventListener, ScreenRotationHandler.OnChangeOrientationListener {
    
    private static final String TAG = BaseRotationVideoFragment.class.getSimpleName();

    protected static final int DEVICE_ANGLE_0 = 0;
    protected static final int DEVICE_ANGLE_90 = 90;
    protected static final int DEVICE_ANGLE_270 = 270;
    
    /**
     * Only USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION enables the RotateDevice code in this class; any
     * other value skips it.
     */
    protected static final int USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION = 0;
    protected static final int USE_VIDEO_FOR_ROTATION_ANIMATION = 1;
    protected static final int NO_ROTATION_ANIMATION = -1;

    /**
     * This holds the last angle reported by the handler. It is reset to 0 on resume and passed to
     * forceRotateScreen when the prompt ends.
     */
    private int currentAngle = DEVICE_ANGLE_0;
    private RotateDevice rotateDevice;
    private ScreenRotationHandler rotationHandler = null;
    /**
     * Once this flag is set, landscape callbacks no longer count as the user completing the
     * prompt.
     */
    private boolean rotateAnimationFinished = false;

    public abstract int whatIsRotationAnimationUI();
    public abstract int whatDefaultDeviceOrientationAngle();
    public abstract void onChangeDeviceRotation(int angle);
    public abstract void onFinishRotationAnimation();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The handler is created and given this listener here, but it only reports after a
        // subclass calls startOrientationEventListener.
        rotationHandler = new ScreenRotationHandler(getAppContext());
        if(rotationHandler != null) {
            rotationHandler.setOnChangeOrientationListener(this);
        }
        
    }
    
    @Override
    protected void onCreatedView(View rootView) {
        super.onCreatedView(rootView);
        if( whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            rotateDevice = (RotateDevice) rootView.findViewById(R.id.rotate_device_root);
            setUpRotateViewAnimation();
        }
    }
    
    @Override
    public void OnChangeOrientation(int orientation) {
        currentAngle = orientation;
        if( whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            // Only a landscape angle that arrives while the prompt runs and before it is marked
            // finished counts as the user rotating. In custom-view mode rotateDevice must be
            // present, because it is dereferenced here.
            if( rotateDevice.isAnimationRunning() && !isRotateAnimationFinished() && ( orientation == DEVICE_ANGLE_90 || orientation == DEVICE_ANGLE_270 )) {
                onDetectedFinishRotateDeviceAnimation(false);
            }
        }
        // The subclass is notified of every angle, after any finish handling has run.
        onChangeDeviceRotation(orientation);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flag and angle lets the prompt run again after the fragment comes back.
        setStatusFinishedRotateAnimation(false);
        currentAngle = DEVICE_ANGLE_0;
    }

    @Override
    public void onPause() {
        super.onPause();
        release();
        // Ending the animation also marks it finished, so later orientation callbacks cannot
        // finish it again.
        endRotateAnimation();
        stopOrientationEventListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRotateAnimation();
        releaseOrientationEventListener();
    }

    /**
     * The empty body means the back key does nothing on these screens.
     */
    @Override
    public void onBackPressed() {
    }

    protected void setOrientationChangeTimeout(long timeInMill) {
        if(rotationHandler != null) {
            rotationHandler.setTimeout(timeInMill);
        }
    }
    
    protected void startOrientationEventListener() {
        if(rotationHandler != null) {
            rotationHandler.start();
        }
    }

    protected void stopOrientationEventListener() {
        if(rotationHandler != null) {
            rotationHandler.stop();
        }
    }

    protected void releaseOrientationEventListener() {
        if(rotationHandler != null) {
            rotationHandler.release();
            rotationHandler.setOnChangeOrientationListener(null);
            rotationHandler = null;
        }
    }
    
    protected void requestChangeOrientation(int requestedOrientation) {
        ScreenRotationHandler.forceRotateScreen(getActivity(), requestedOrientation);
    }
    
    /**
     * Listening stops before the orientation is forced.
     */
    protected void stopAndChangeOrientation(int requestedOrientation) {
        stopOrientationEventListener();
        requestChangeOrientation(requestedOrientation);
    }
    
    protected int getCurrentDeviceAngle() {
        return currentAngle;
    }

    @Override
    public void onRotateDeviceViewAnimationEnded() {
        // An animation that runs to its end without a qualifying rotation takes the timeout path.
        onDetectedFinishRotateDeviceAnimation(true);
    }

    protected void setRotationViewVisibility(int visibility){
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            rotateDevice.setVisibility(visibility);
        }
    }
    
    protected void setUpRotateViewAnimation(){
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            // The setters must come before setupAnimation, and registering this class as the
            // listener is what routes the end event to onRotateDeviceViewAnimationEnded.
            rotateDevice.setFadeInWholeViewDuration(400, 50);
            rotateDevice.setFadeInArrowAndDevice(500, 100);
            rotateDevice.setFadeOutArrowAndDevice(500, 100);
            rotateDevice.setRotateLeftDuration(500, 100);
            rotateDevice.setRotateRightDuration(500, 100);
            rotateDevice.setFadeOutWholeViewDuration(true, 500, 100);
            rotateDevice.setupAnimation();
            rotateDevice.setOnAnimationEvent(this);
        }
    }

    protected void setUpRotateViewAnimationNoFadeOut(){
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            rotateDevice.setFadeInWholeViewDuration(400, 50);
            rotateDevice.setFadeInArrowAndDevice(500, 100);
            rotateDevice.setFadeOutArrowAndDevice(500, 100);
            rotateDevice.setRotateLeftDuration(500, 100);
            rotateDevice.setRotateRightDuration(500, 100);
            // This differs from setUpRotateViewAnimation only by turning off the final fade-out of
            // the whole view.
            rotateDevice.setFadeOutWholeViewDuration(false, 0, 0);
            rotateDevice.setupAnimation();
            rotateDevice.setOnAnimationEvent(this);
        }
    }

    protected void startRotateViewAnimation(){
        // The flag is reset even in other modes, which keeps OnChangeOrientation's check
        // consistent.
        setStatusFinishedRotateAnimation(false);
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            // The view is made fully transparent before it is shown, so it does not flash before
            // the fade-in.
            rotateDevice.setAlpha( 0.0f );
            rotateDevice.setVisibility(View.VISIBLE);
            rotateDevice.start();
        }
    }

    protected void endRotateAnimation() {
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            // The flag is set before end(), so landscape callbacks arriving now are not treated as
            // a user rotation.
            setStatusFinishedRotateAnimation(true);
            rotateDevice.end();
        }
    }

    protected void releaseRotateAnimation() {
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION ) {
            setStatusFinishedRotateAnimation(true);
            rotateDevice.release();
            rotateDevice.setOnAnimationEvent(null);
            rotateDevice = null;
        }
    }

    protected boolean isRotateAnimationFinished() {
        return rotateAnimationFinished;
    }

    protected void setStatusFinishedRotateAnimation(boolean isFinished){
        rotateAnimationFinished = isFinished;
    }

    protected void onDetectedFinishRotateDeviceAnimation(boolean executedByTimeout){
        // Because the animation must still be running, a second trigger after the prompt has ended
        // is ignored.
        if( rotateDevice != null && whatIsRotationAnimationUI() == USE_CUSTOM_VIEW_FOR_ROTATION_ANIMATION && rotateDevice.isAnimationRunning() ) {
            Log.d(TAG, "@#@# Detected device rotate animation finished : " + executedByTimeout + ", angle : " + currentAngle);
            setStatusFinishedRotateAnimation(true);
            if(executedByTimeout) {
                // On the timeout path the subclass's default angle replaces whatever was last
                // reported. On the user path the reported angle is kept, and the animation is
                // ended explicitly.
                currentAngle = whatDefaultDeviceOrientationAngle();
            }else{
                endRotateAnimation();
            }
            setRotationViewVisibility(View.GONE);
            ScreenRotationHandler.forceRotateScreen(getActivity(), currentAngle);
            // The event name carries the cause and the final angle, for example
            // "Ended_Rotation_Animation_By_User_Rotate_90".
            String analyticsTitle = executedByTimeout ? "Ended_Rotation_Animation_By_Timeout_Rotate"+"_"+currentAngle : "Ended_Rotation_Animation_By_User_Rotate"+"_"+currentAngle;
            AnalyticsEvent.getInstance().userEvent(getActivity(), FragmentActionType.DEVICE_ROTATION_ANIMATION.getActionType(), analyticsTitle);
            onFinishRotationAnimation();
        }
    }
    
}
