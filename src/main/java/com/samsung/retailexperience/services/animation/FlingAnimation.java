/*
 * Lays out a row or column of copies of one icon, built from styled attributes with graded
 * transparency, and reveals the copies one at a time on a repeating timer. Each TimerHandler
 * timeout calls showNextIcon, which uses the shared tick counter to pick an icon, shows the icons
 * from last to first, hides all of them at the start of each cycle and arms the timer again.
 * Detaching, destroyAnimation or becoming hidden stop the timer.
 */
package com.samsung.retailexperience.services.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.retailexperience.services.R;
import com.alvoro.retail.util.TimerHandler;

public class FlingAnimation extends LinearLayout implements TimerHandler.OnTimeoutListener {

    private static final String TAG = FlingAnimation.class.getSimpleName();
    protected static int ANIMATION_DURATION = 400;
    protected static int ANIMATION_DURATION_EXTENTION = 300;
    protected static float ALPHA_DEFAULT = 0.3f;

    private int spacing;
    private int childCount;
    private float startAlpha;
    private float endAlpha;
    private int baseDuration;
    private int extensionDuration;
    private int tick;
    private Drawable icon;
    private View[] icons;
    private TimerHandler timer;


    protected boolean mIsViewPopulated = false;


    public FlingAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    public FlingAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }


    /**
     * Attributes are read by position 0 to 6 in the FlingAnimation styleable, so their order there
     * must match these indices.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArr = context.obtainStyledAttributes(
                attrs, R.styleable.FlingAnimation);

        icon = typedArr.getDrawable(0);
        if (icon == null) {
            icon = context.getDrawable(R.drawable.fling_icon_default); // refer in case icon is not provided.
        }
        childCount = typedArr.getInt(1, /*default value*/1);
        baseDuration = typedArr.getInt(2, /*default value*/ANIMATION_DURATION);
        extensionDuration = typedArr.getInt(3, /*default value*/ANIMATION_DURATION_EXTENTION);
        startAlpha = typedArr.getFloat(4, /*default value*/ALPHA_DEFAULT);
        endAlpha = typedArr.getFloat(5, /*default value*/startAlpha); // by default there is no fade effect
        spacing = (int) typedArr.getDimension(6, /*default value*/0);
        typedArr.recycle();

        // This runs after the LinearLayout constructor, so getOrientation already reflects the
        // layout attributes.
        createIcons(context);
    }


    private void createIcons(Context context) {
        int spaceX = 0;
        int spaceY = 0;

        // Spacing goes into the left margin in a row and the top margin in a column, and it is
        // never applied before the first icon.
        switch (getOrientation()) {
            case HORIZONTAL:
                spaceX = spacing;
                break;

            case VERTICAL:
                spaceY = spacing;
                break;
        }

        icons = new View[childCount];

        float alphaStep = 0f;
        // Alpha is spread evenly from startAlpha to endAlpha, e.g. 3 icons from 0.3 to 0.9 give a
        // step of 0.3 and alphas 0.3, 0.6 and 0.9. With a single icon the step stays 0, which
        // avoids dividing by zero.
        if (childCount > 1) {
            alphaStep = (endAlpha - startAlpha) / (childCount - 1);
        }

        for (int i = 0; i < childCount; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setImageDrawable(icon);
            icons[i] = imgView;

            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                layoutParams.leftMargin = spaceX;
                layoutParams.topMargin = spaceY;
            }

            imgView.setAlpha(startAlpha + alphaStep * i);

            addView(imgView, layoutParams);
        }
    }


    /*
     * Method that should be called from parent of this animation
     * Animation will start immediately
     * */
    public void startAnimation() {
        // Resets tick to 0, so the cycle starts by hiding all icons and showing the last one.
        restartTimer();

        showNextIcon(); // start immediately
    }


    /*
     * Method to remove all data needed for animation
     * Should be always called on parent's onDestroy() method
     * Should call method startAnimation() to re-start animation
     * */
    public void destroyAnimation() {
        // With the timer dropped, the next startAnimation creates and registers a fresh one.
        stopTimer();
        timer = null;
    }


    private void restartTimer() {

        // An existing timer is stopped and reused; otherwise a new one is created with this view
        // as its timeout listener.
        if (timer != null) {
            stopTimer();
        }
        else {
            timer = new TimerHandler();
            timer.setOnTimeoutListener(this);
        }

        tick = 0;
    }


    private void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }


    private void showNextIcon() {

        // With childCount 3, ticks 0, 1 and 2 show icons 2, 1 and 0, and tick 3 hides them all
        // again. A childCount of 0 makes this modulo throw ArithmeticException.
        int index = tick % childCount;

        if (index == 0) { // means start from beginning
            hideIcons(); // hide all
        }

        // Revert show order
        int currentIndex = childCount - 1 - index;
        icons[currentIndex].setVisibility(VISIBLE);

        int nextDuration = getStepDuration(index);

        timer.start(nextDuration);

        tick++;
    }


    private int getStepDuration(int i) {
        int stepDuration = baseDuration;

        // The step after the last icon appears lasts longer, 400 + 300 ms with the defaults, so
        // the full set stays on screen before it is cleared.
        if (i == childCount - 1) {
            stepDuration += extensionDuration;
        }

        return stepDuration;
    }


    private void hideIcons() {
        for (View view : icons) {
            view.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void onTimeout() {
        showNextIcon();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release timer
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if(mIsViewPopulated) {
            // Any change to non-visible, including one on an ancestor, stops the timer and leaves
            // the icons as they are.
            if (visibility != VISIBLE) {
                stopTimer();
            }

            // Only this view's own change to visible restarts the cycle, and startAnimation begins
            // again from tick 0.
            if (changedView == this && visibility == VISIBLE) {
                startAnimation();
            }
        }
    }
}
