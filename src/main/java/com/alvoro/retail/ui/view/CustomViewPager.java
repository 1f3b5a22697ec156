/*
 * Replaces ViewPager's internal scroller with a CustomScroller so page animation length can be
 * scaled. Both constructors inject it by reflection into the private mScroller field, built with
 * ViewPager's static sInterpolator so the easing is unchanged.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * It sets the animation time for the Viewpager slide-show.
 */

public class CustomViewPager extends ViewPager {
    private CustomScroller scroller = null;

    public CustomViewPager(final Context context) {
        super(context);
        injectScroller();
    }

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        injectScroller();
    }

    private void injectScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            // The interpolator field is static, so it is read with a null instance.
            scroller = new CustomScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(final double scrollFactor) {
        // If injection failed, scroller stays null and the factor is ignored, leaving the default
        // speed.
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }
}
