/*
 * Passes touches to ViewPager only while pagingEnabled is true.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom ViewPager class to lock or unlock swiping feature by calling setPagingEnabled()
 */

public class LockableViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The && short-circuits, so while paging is disabled the pager's own handler never runs
		// and the event is left unconsumed.
		return pagingEnabled && super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// Returning false while disabled stops the pager from taking over drags, so child views
		// still get their touches.
		return pagingEnabled && super.onInterceptTouchEvent(motionEvent);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
