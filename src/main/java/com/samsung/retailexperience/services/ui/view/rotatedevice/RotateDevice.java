/*
 * Plays a device-rotation hint as one sequential animation over three child views found by id
 * after inflation. setupAnimation builds an AnimatorSet: the whole view fades in, the phone turns
 * right 90 degrees, and the arrow-and-phone group fades out. While the group is hidden, the arrow
 * is mirrored and the phone is set upright; the group then fades back in, the phone turns left 90
 * degrees and, if enabled, the whole view fades out. start replays the set from reset poses, and
 * the registered OnAnimationEventListener is told when the set ends. Detaching releases the set,
 * so setupAnimation must run again before start does anything.
 */
package com.samsung.retailexperience.services.ui.view.rotatedevice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.samsung.retailexperience.services.R;

import java.util.ArrayList;
import java.util.List;

public class RotateDevice extends FrameLayout implements Animator.AnimatorListener {

	public interface OnAnimationEventListener {
		void onRotateDeviceViewAnimationEnded();
	}

	private final static String TAG = RotateDevice.class.getSimpleName();

	private View arrowView; // animation target 1
	private View phoneView; // animation target 2
	private View arrowPhoneView; // animation target 3

	private OnAnimationEventListener animationListener;

	private AnimatorSet animatorSet;

	/**
	 * Durations and delays are in milliseconds; with the defaults the sequence lasts 450 + 5 × 600
	 * = 3450 ms, or 2850 ms without the final fade-out.
	 */
	private int fadeInWholeViewDuration = 400;
	private int fadeInWholeViewDelay = 50;
	private int rotateRightDuration = 500;
	private int rotateRightDelay = 100;
	private int fadeOutArrowAndDeviceDuration = 500;
	private int fadeOutArrowAndDeviceDelay = 100;
	private int fadeInArrowAndDeviceDuration = 500;
	private int fadeInArrowAndDeviceDelay = 100;
	private int rotateLeftDuration = 500;
	private int rotateLeftDelay = 100;
	private int fadeOutWholeViewDuration = 500;
	private int fadeOutWholeViewDelay = 100;

	private boolean fadeOutWholeViewEnabled = true;

	/**
	 * The child views are looked up only in onFinishInflate, so instances must be inflated from a
	 * layout that contains those ids.
	 */
	public RotateDevice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateDevice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnAnimationEvent(OnAnimationEventListener listener) {
		this.animationListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.arrowView = findViewById(R.id.rotate_device_arrow);
		this.phoneView = findViewById(R.id.rotate_device_phone);
		this.arrowPhoneView = findViewById(R.id.rotate_device_arrow_phone);
	}

	/**
	 * The setters only store values; they take effect at the next setupAnimation, not on a set
	 * already built.
	 */
	public void setFadeInWholeViewDuration(int duration, int delay) {
		fadeInWholeViewDuration = duration;
		fadeInWholeViewDelay = delay;
	}

	public void setRotateRightDuration(int duration, int delay) {
		rotateRightDuration = duration;
		rotateRightDelay = delay;
	}

	public void setFadeOutArrowAndDevice(int duration, int delay) {
		fadeOutArrowAndDeviceDuration = duration;
		fadeOutArrowAndDeviceDelay = delay;
	}

	public void setFadeInArrowAndDevice(int duration, int delay) {
		fadeInArrowAndDeviceDuration = duration;
		fadeInArrowAndDeviceDelay = delay;
	}

	public void setRotateLeftDuration(int duration, int delay) {
		rotateLeftDuration = duration;
		rotateLeftDelay = delay;
	}

	public void setFadeOutWholeViewDuration(boolean isEnabled, int duration, int delay) {
		fadeOutWholeViewEnabled = isEnabled;
		fadeOutWholeViewDuration = duration;
		fadeOutWholeViewDelay = delay;
	}

	public void setupAnimation() {
		// Restores the arrow's scale and the phone's rotation, since an earlier run may have left
		// the arrow mirrored.
		resetViews();

		List<Animator> list = new ArrayList<>(6);

		ObjectAnimator fadeInWholeViewObject = ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1);
		fadeInWholeViewObject.setDuration(fadeInWholeViewDuration);
		fadeInWholeViewObject.setStartDelay(fadeInWholeViewDelay);
		if (fadeInWholeViewObject != null) {
			list.add(fadeInWholeViewObject);
		}

		ObjectAnimator rotateRightObject = ObjectAnimator.ofFloat(phoneView, View.ROTATION, 0, 90);
		rotateRightObject.setInterpolator(new LinearInterpolator());
		rotateRightObject.setDuration(rotateRightDuration);
		rotateRightObject.setStartDelay(rotateRightDelay);
		if (rotateRightObject != null) {
			list.add(rotateRightObject);
		}

		ObjectAnimator fadeOutArrowAndDeviceObject = ObjectAnimator.ofFloat(arrowPhoneView, View.ALPHA, 1, 0);
		fadeOutArrowAndDeviceObject.setDuration(fadeOutArrowAndDeviceDuration);
		fadeOutArrowAndDeviceObject.setStartDelay(fadeOutArrowAndDeviceDelay);
		// Runs when the group is fully transparent, so the mirror flip and rotation reset happen
		// out of sight before the group fades in again.
		fadeOutArrowAndDeviceObject.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) { }

			@Override
			public void onAnimationEnd(Animator animation) {
				arrowView.setScaleX(-1);
				phoneView.setRotation(0);
			}

			@Override public void onAnimationCancel(Animator animation) { }

			@Override public void onAnimationRepeat(Animator animation) { }
		});
		if (fadeOutArrowAndDeviceObject != null) {
			list.add(fadeOutArrowAndDeviceObject);
		}

		ObjectAnimator fadeInArrowAndDeviceObject = ObjectAnimator.ofFloat(arrowPhoneView, View.ALPHA, 0, 1);
		fadeInArrowAndDeviceObject.setDuration(fadeInArrowAndDeviceDuration);
		fadeInArrowAndDeviceObject.setStartDelay(fadeInArrowAndDeviceDelay);
		if (fadeInArrowAndDeviceObject != null) {
			list.add(fadeInArrowAndDeviceObject);
		}

		// Rotates from 0 again because the fade-out listener set the phone upright; the arrow is
		// now mirrored.
		ObjectAnimator rotateLeftObject = ObjectAnimator.ofFloat(phoneView, View.ROTATION, 0, -90);
		rotateLeftObject.setInterpolator(new LinearInterpolator());
		rotateLeftObject.setDuration(rotateLeftDuration);
		rotateLeftObject.setStartDelay(rotateLeftDelay);
		if (rotateLeftObject != null) {
			list.add(rotateLeftObject);
		}

		if (this.fadeOutWholeViewEnabled) {
			ObjectAnimator fadeOutWholeViewObject = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0);
			fadeOutWholeViewObject.setDuration(fadeOutWholeViewDuration);
			fadeOutWholeViewObject.setStartDelay(fadeOutWholeViewDelay);
			if (fadeOutWholeViewObject != null) {
				list.add(fadeOutWholeViewObject);
			}
		}

		// playSequentially starts each animator only after the previous one ends, and each still
		// waits its own start delay first.
		animatorSet = new AnimatorSet();
		if (animatorSet != null && list != null && !list.isEmpty()) {
			animatorSet.playSequentially(list);
			animatorSet.addListener(this);
		}
	}

	private void resetViews() {
		if (arrowView != null) {
			arrowView.setScaleX(1);
		}

		if (phoneView != null) {
			phoneView.setRotation(0);
		}
	}

	public boolean isAnimationRunning() {
		return animatorSet == null ? false : animatorSet.isRunning();
	}

	public boolean isAnimationStarted() {
		return animatorSet == null ? false : animatorSet.isStarted();
	}

	/**
	 * Does nothing until setupAnimation has built a set. A running set is cancelled and restarted
	 * from reset poses instead of continuing.
	 */
	public void start() {
		if (animatorSet != null) {
			if (animatorSet.isRunning()) {
				// Not listened to while cancelled, since the sequence only restarts.
				animatorSet.removeListener(this);
				animatorSet.cancel();
				animatorSet.addListener(this);
			}
			resetViews();
			animatorSet.start();
		}
	}

	/**
	 * On a running set, AnimatorSet.end jumps each child to its final value, so the ending
	 * callback still reaches the listener.
	 */
	public void end() {
		if (animatorSet != null) {
			Log.d(TAG, "end animation");
			animatorSet.end();
		}
	}

	/**
	 * After release, animatorSet is null, so start, end and the status queries do nothing or
	 * report false until setupAnimation runs again.
	 */
	public void release() {
		if (animatorSet != null) {
			animatorSet.end();
			setAnimation(null);
			animatorSet.removeAllListeners();
			this.animationListener = null;
			this.animatorSet = null;
		}

		if (arrowView != null) {
			arrowView.setAnimation(null);
		}
		if (phoneView != null) {
			phoneView.setAnimation(null);
		}
		if (arrowPhoneView != null) {
			arrowPhoneView.setAnimation(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animationListener != null) {
			animationListener.onRotateDeviceViewAnimationEnded();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) { }

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
