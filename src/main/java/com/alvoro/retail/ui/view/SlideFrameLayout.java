/*
 * Exposes a yFraction property that shifts the layout vertically by a fraction of its own height,
 * letting an animator slide it by proportion rather than pixels.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that allows for layout animations
 */
public class SlideFrameLayout extends RelativeLayout {
    private static final String logTag = SlideFrameLayout.class.getSimpleName();

    public SlideFrameLayout(final Context context) {
        super(context);
    }

    public SlideFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private float yFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public void setYFraction(final float yFrac) {
        yFraction = yFrac;

        // Before layout the height is 0, so the translation is postponed to the first pre-draw
        // instead of being set to 0.
        final int height = getHeight();
        if (height == 0) {
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself, then reapplies the latest yFraction; returning true lets
                        // this draw go ahead.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        } else {
            // For example, height 400 and fraction -0.5 give -200 pixels, moving the layout up by
            // half its height.
            setTranslationY(getHeight() * yFraction);
        }
    }

    public float getYFraction() {
        return yFraction;
    }

}
