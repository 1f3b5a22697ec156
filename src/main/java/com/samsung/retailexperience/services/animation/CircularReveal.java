package com.samsung.retailexperience.services.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circle reveal and unreveal of a screen, with its background fading from one colour to another
 * while the circle grows or shrinks.
 */
public class CircularReveal {

    private static final long DURATION = 500;

    private static CircularReveal instance = null;

    public static CircularReveal getInstance() {
        if (instance == null) {
            instance = new CircularReveal();
        }
        return instance;
    }

    private CircularReveal() {
    }

    /**
     * Reveals the view from (cx, cy) at once.
     */
    public void runReveal(Context context, View view, int cx, int cy, int fromColorRes, int toColorRes) {
        // The radius reaches the corner farthest from (cx, cy), so the finished circle covers the
        // whole view. For example, a 1080x1920 view touched at (200, 300) gives hypot(880, 1620),
        // about 1843.6.
        float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
        // The animator runs at once, so the view must already be attached and laid out.
        animate(context, view, ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius), fromColorRes, toColorRes).start();
    }

    /**
     * An animator that hides the view into its centre.
     */
    public Animator getUnreveal(Context context, View view, int fromColorRes, int toColorRes) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // Half the diagonal reaches every corner from the centre, so the shrink starts with the
        // view fully shown.
        float radius = (float) Math.hypot(cx, cy);
        return animate(context, view, ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0), fromColorRes, toColorRes);
    }

    /**
     * The circle and the colour fade share one duration, because the set's DURATION overrides the
     * durations of both children.
     */
    private Animator animate(Context context, View view, Animator circle, int fromColorRes, int toColorRes) {
        // Resource ids are resolved to ARGB ints here, and ArgbEvaluator blends them channel by
        // channel.
        ObjectAnimator color = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                context.getColor(fromColorRes), context.getColor(toColorRes));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(circle, color);
        set.setDuration(DURATION);
        return set;
    }
}
