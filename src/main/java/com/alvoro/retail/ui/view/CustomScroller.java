/*
 * Scales the duration of scrolls started with an explicit duration by a settable factor;
 * CustomViewPager installs it so page changes can run slower or faster.
 */
package com.alvoro.retail.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * This class is used to control the viewpager animation time.
 */

public class CustomScroller extends Scroller {
    private static final Double defaultScrollDurationFactor = 1d; //1 means normal speed
    private double scrollDurationFactor = defaultScrollDurationFactor;

    public CustomScroller(final Context context) {
        super(context);
    }

    public CustomScroller(final Context context, final Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint("NewApi")
    public CustomScroller(final Context context, final Interpolator interpolator,
                          final boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * A factor above 1 lengthens scrolls and one below 1 shortens them; only scrolls started
     * afterwards are affected.
     */
    public void setScrollDurationFactor(final double scrollFactor) {
        scrollDurationFactor = scrollFactor;
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy,
                            final int duration) {
        // The product is truncated, e.g. 250 ms with factor 1.5 gives 375 ms and with 0.33 gives
        // 82 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
    }
}
