/*
 * Turns a view's touches into four directional swipe callbacks and a touch-down callback, which
 * subclasses override; the defaults do nothing.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom OnTouchListener class to detect swipes
 */

public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return gestureDetector.onTouchEvent(motionEvent);
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onTouchDown() {
	}

	final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_DISTANCE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		private GestureListener() {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is required for GestureDetector to keep tracking the
			// gesture and later report a fling.
			onTouchDown();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffY = motionEvent2.getY() - motionEvent1.getY();
				float diffX = motionEvent2.getX() - motionEvent1.getX();
				// The longer axis decides the direction; equal distances count as vertical.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// Both limits are strict, in pixels and pixels per second: a fling from
					// (100,300) to (250,340) at 800 px/s gives diffX 150 over diffY 40, so
					// onSwipeRight fires; a move of exactly 100 pixels would not.
					if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						result = true;
					}
				} else {
					if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeBottom();
						} else {
							onSwipeTop();
						}
						result = true;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// True only when a swipe callback ran.
			return result;
		}
	}
}
