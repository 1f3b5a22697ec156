package com.alvoro.retail.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The chapter tap hint: a {@link TapIndicatorAnimation} that hands itself to its tap listener and,
 * for a swipe chapter, glides across the touchable area in the swipe's direction.
 */
public class TapIndicatorAnimationBlue extends TapIndicatorAnimation {

    /** One pass across the area, in ms. */
    private static final long SWIPE_DURATION = 800;

    private ObjectAnimator swipeAnimator;
    private boolean swiping = false;

    public TapIndicatorAnimationBlue(Context context) {
        super(context);
    }

    public TapIndicatorAnimationBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TapIndicatorAnimationBlue showTapIndicator() {
        super.showTapIndicator();
        // Overridden only to return this type, so calls can be chained.
        return this;
    }

    public TapIndicatorAnimationBlue setOnIndicatorTap(final OnIndicatorTap tapListener) {
        // Wraps the listener so that it receives this view. The base listener gets no argument.
        super.setOnIndicatorTap(new TapIndicatorAnimation.OnIndicatorTap() {
            @Override
            public void onIndicatorTap() {
                tapListener.onIndicatorTap(TapIndicatorAnimationBlue.this);
            }
        });
        return this;
    }

    /**
     * Moves the indicator from one side of the area to the other in the swipe direction, over and
     * over. Swipe codes: 0 none (left where it is), 1 left, 2 up, 3 right, 4 down, 5 left or
     * right, 6 up or down.
     */
    public void setSwipePosition(Rect area, int swipeCode) {
        // Any earlier swipe is stopped first, so only one animator moves the view.
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
        }
        // Set for any code but 0. Codes outside 1 to 6 start no animation.
        swiping = swipeCode != 0;
        // Puts the view's centre on the area's edges, so the view must be measured first. Example:
        // area left 100 and a view 40 wide give x = 80.
        float left = area.left - getMeasuredWidth() / 2f;
        float right = area.right - getMeasuredWidth() / 2f;
        float top = area.top - getMeasuredHeight() / 2f;
        float bottom = area.bottom - getMeasuredHeight() / 2f;
        switch (swipeCode) {
            case 1: swipeAnimator = ObjectAnimator.ofFloat(this, "x", right, left); break;
            case 2: swipeAnimator = ObjectAnimator.ofFloat(this, "y", bottom, top); break;
            case 3: swipeAnimator = ObjectAnimator.ofFloat(this, "x", left, right); break;
            case 4: swipeAnimator = ObjectAnimator.ofFloat(this, "y", top, bottom); break;
            // Codes 5 and 6 go there and back within one pass.
            case 5: swipeAnimator = ObjectAnimator.ofFloat(this, "x", left, right, left); break;
            case 6: swipeAnimator = ObjectAnimator.ofFloat(this, "y", top, bottom, top); break;
            default: return;
        }
        swipeAnimator.setDuration(SWIPE_DURATION);
        // Runs until the next setSwipePosition or hide.
        swipeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swipeAnimator.start();
    }

    /**
     * A swipe hint lets the touches through to the area under it, where the swipe is taken.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !swiping && super.dispatchTouchEvent(event);
    }

    @Override
    public void hide() {
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
        }
        super.hide();
    }

    public interface OnIndicatorTap { void onIndicatorTap(View self); }
}
