/*
 * Plays an attractor video that swaps to the first sub-video when the device turns sideways and
 * swaps back when it is upright again. Rotation reports arrive in onChangeDeviceRotation, which
 * checks them against isPortrait so the video is reloaded only on a real change between upright
 * and sideways. It then requests the new orientation and logs the rotation. Resume and pause
 * return to the upright state. The fragment registers with the activity's UI visibility helper in
 * onCreate and unregisters in onDestroy, and receives window focus changes through it.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.samsung.retailexperience.services.ui.fragment.base.BaseRotationVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;

public class AttractorFragment extends BaseRotationVideoFragment implements OnSystemUiVisibilityUtil.OnUiVisibilityListener {
    private static final String TAG = AttractorFragment.class.getSimpleName();
    /**
     * True while the fragment's own video is expected to be loaded, false after a switch to the
     * first sub-video; starting true means the first landscape report causes a switch.
     */
    private boolean isPortrait = true;

    @Override
    public int whatIsRotationAnimationUI() {
        return -1;
    }

    @Override
    public int whatDefaultDeviceOrientationAngle() {
        return 0;
    }

    @Override
    public void onFinishRotationAnimation() {
    }

    @Override
    public void onChangeDeviceRotation(int rotationAngle) {
        // Only 90 and 270 count as landscape; 0, 180 and any other angle take the upright branch.
        if (rotationAngle == DEVICE_ANGLE_90 || rotationAngle == DEVICE_ANGLE_270) {
            if (isPortrait) {
                // Touch on the video container is blocked during the switch and restored 650 ms
                // later by enableTouchRunnable.
                enableVideoContainerTouchListener(false);
                // Posted through the fragment's view, so an earlier post is cleared and none runs
                // once the view is gone.
                getView().removeCallbacks(enableTouchRunnable);
                getView().postDelayed(enableTouchRunnable, 650);

                // Release, load the first sub-video's files, then play; with no sub-videos the
                // files stay as they were and the current video is replayed.
                release();
                applyBrightness();
                playVideo(mVideoView);
            }
            isPortrait = false;

        } else {
            if (!isPortrait) {
                // Touch is restored at once on the way back, and the fragment's own video and
                // frame files are reloaded before playing.
                enableVideoContainerTouchListener(true);
                release();
                cacheChapterMethods();
                playVideo(mVideoView);
            }
            isPortrait = true;
        }
        // Runs on every report, even when isPortrait did not change, so two reports of 90 each
        // request the orientation and each log an event such as "Rotate_90".
        requestChangeOrientation(rotationAngle);
        AnalyticsEvent.getInstance().userEvent(
            getActivity(),
            FragmentActionType.ROTATE_DEVICE.getActionType(),
            "Rotate_" + rotationAngle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and matched by the unregister in onDestroy.
        OnSystemUiVisibilityUtil.getInstance(getActivity()).registerListener(this);
        super.onCreate(savedInstanceState);
        startOrientationEventListener();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            // Resets the requested orientation to 0 before moving back; with no model or no back
            // key the press does nothing.
            requestChangeOrientation(DEVICE_ANGLE_0);
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume always assumes portrait, so a landscape sub-video left from before the pause
        // gives way to the fragment's own video, and the first landscape report after resuming
        // triggers a switch to the sub-video.
        if (!isPortrait) {
            cacheChapterMethods();
        }
        isPortrait = true;
        startOrientationEventListener();
        playVideo(mVideoView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing restores touch and angle 0 straight away, without waiting for the delayed
        // runnable.
        enableVideoContainerTouchListener(true);
        requestChangeOrientation(DEVICE_ANGLE_0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnSystemUiVisibilityUtil.getInstance(getActivity()).unregisterListener(this);
    }

    /**
     * Points the video view at the first sub-video's video and frame files; a null model, fragment
     * or sub-video list, or an empty list, leaves the view unchanged.
     */
    private void applyBrightness() {
        if (getFragmentModel() != null
            && getFragmentModel().getFragment() != null
            && getFragmentModel().getFragment().getSubVideos() != null
            && !getFragmentModel().getFragment().getSubVideos().isEmpty()) {
            String videoFile = getFragmentModel().getFragment()
                .getSubVideos().get(0).getVideoFile();
            String frameFile = getFragmentModel().getFragment()
                .getSubVideos().get(0).getFrameFile();
            hasContentFiles(videoFile, frameFile, null, null);
            mVideoView.setVideoFile(videoFile);
            mVideoView.setVideoFrameFile(frameFile);
        }
    }

    /**
     * Points the video view back at the fragment's own video and frame files; does nothing when
     * the model or its fragment is null.
     */
    private void cacheChapterMethods() {
        if (getFragmentModel() != null
            && getFragmentModel().getFragment() != null) {
            hasContentFiles(mFragmentModel.getFragment().getVideoFile(),
                mFragmentModel.getFragment().getFrameFile(), null, null);
            mVideoView.setVideoFile(mFragmentModel.getFragment().getVideoFile());
            mVideoView.setVideoFrameFile(mFragmentModel.getFragment().getFrameFile());
        }
    }

    @Override
    public void OnChangeUiVisibility(int visibility) {
    }

    @Override
    public void OnChangedWindowFocus(boolean hasFocus) {
        // Only gaining focus acts; losing focus is ignored.
        if (hasFocus) {
            Log.d(TAG, "###NAVI focused");
            setDefaultScreenMode();
        }
    }

    private Runnable enableTouchRunnable = new Runnable() {
        @Override
        public void run() {
            enableVideoContainerTouchListener(true);
        }
    };
}
