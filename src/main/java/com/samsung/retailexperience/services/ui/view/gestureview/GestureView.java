/*
 * Transparent overlay that consumes every touch it receives and, once a listener is set, feeds
 * those touches to a GestureDetector built around a GestureDetectorListener.
 */
package com.samsung.retailexperience.services.ui.view.gestureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvoro.retail.util.gesture.GestureDetectorListener;

/**
 * This View is to give a transparent overlay to parent view to intercept all Touch events
 */

public class GestureView extends View {

	private final static String TAG = GestureView.class.getSimpleName();

	private GestureDetector gestureDetector;
	private Context context;

	private GestureDetectorListener gestureListener;

	/**
	 * Only the first call has effect: later calls find gestureListener already set and are
	 * ignored, so the listener cannot be replaced.
	 */
	public void setGestureViewEventListener(GestureDetectorListener.OnCustomGestureListener listener) {
		if (gestureListener == null) {
			gestureListener = new GestureDetectorListener(listener, ViewConfiguration.get(getContext()));

			if (gestureListener != null && this.context != null) {
				gestureDetector = new GestureDetector(this.context, gestureListener);
			}
		}
	}

	public GestureView(Context context) {
		super(context);
		this.context = context;
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only for inflated instances; a view built in code stays unclickable unless the
		// caller sets it.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		forwardTouchEvent(event);
		// Returning true claims the whole gesture even when no detector exists, so touches never
		// reach views beneath.
		return true;
	}

	private void forwardTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
	}
}
