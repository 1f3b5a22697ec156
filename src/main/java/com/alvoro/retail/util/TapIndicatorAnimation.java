/*
 * Overlay that draws a pulsing tap target: an inner image scales between 0.9 and 1.5 while an
 * outer image grows from 0.7 to 2 and fades, both centred in the layout. Both images and all
 * animators are created on the first show and reused until killTapIndicator, which also runs on
 * detach, removes and nulls them. Three AnimatorSets form a loop: innerGrowSet and outerPulseSet
 * start together, the end of the pulse starts innerShrinkSet, and the end of the shrink restarts
 * the first two. Tapping the outer image calls the listener and hides the layout. Delayed show and
 * placement go through a shared TimerHandler.
 */
package com.alvoro.retail.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class TapIndicatorAnimation extends RelativeLayout {

    private static final String TAG = TapIndicatorAnimation.class.getSimpleName();

    private ImageButton outerButton, innerButton;
    /**
     * Built once in showTapIndicator and reused on later shows; killTapIndicator cancels and nulls
     * them.
     */
    private ObjectAnimator innerGrowX, innerGrowY, outerPulseX, outerPulseY, outerFade, innerShrinkX, innerShrinkY;
    private AnimatorSet innerGrowSet, outerPulseSet, innerShrinkSet;
    private TimerHandler timerHandler;
    private OnIndicatorTap tapListener;

    public TapIndicatorAnimation(Context context) {
        super(context);
        resetPosition();
    }

    public TapIndicatorAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPosition();
    }

    public TapIndicatorAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetPosition();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resetPosition();
    }

    /**
     * Moves the layout to the parent's top-left corner and above its siblings.
     */
    private void resetPosition() {
        bringToFront();
        setX(0);
        setY(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation loop and drops the views once the layout leaves the window.
        killTapIndicator();
    }

    private void addInnerButton() {
        if(innerButton==null){
            innerButton = new ImageButton(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            innerButton.setLayoutParams(params);
            // Drawable looked up by name at run time from the app's own package.
            int aid = getResources().getIdentifier("anim_inner", "drawable", getContext().getPackageName());
            innerButton.setImageResource(aid);
            innerButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            addView(innerButton);
        }
    }

    private void addOuterButton() {
        if(outerButton==null){
            outerButton = new ImageButton(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            outerButton.setLayoutParams(params);
            int aid = getResources().getIdentifier("anim_outer", "drawable", getContext().getPackageName());
            outerButton.setImageResource(aid);
            outerButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            addView(outerButton);

            outerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tapListener!=null){
                        tapListener.onIndicatorTap();
                        // The layout is hidden only when a listener is set.
                        hide();
                    }
                }
            });
        }
    }

    private void createAnimatorSets() {
        if(innerShrinkSet==null){
            innerShrinkSet = new AnimatorSet();
        }
        if(innerGrowSet == null){
            innerGrowSet = new AnimatorSet();
            // Attached only when innerGrowSet is first created, so the listener is added once per
            // set pair; killTapIndicator nulls both sets together.
            innerShrinkSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animator) { }
                @Override public void onAnimationEnd(Animator animator) {
                    // Restarting both sets closes the loop. With a 300 ms grow, an 800 ms pulse
                    // and a 300 ms shrink, one cycle lasts 1100 ms.
                    if(innerGrowSet!=null){
                        innerGrowSet.start();
                    }

                    if(outerPulseSet!=null){
                        outerPulseSet.start();
                    }
                }
                @Override public void onAnimationCancel(Animator animator) { }
                @Override public void onAnimationRepeat(Animator animator) { }
            });
        }
        if(outerPulseSet==null){
            outerPulseSet = new AnimatorSet();
            outerPulseSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(outerButton!=null){
                        // The outer image is made visible at the start of every pulse.
                        outerButton.setVisibility(VISIBLE);
                    }
                }
                @Override public void onAnimationEnd(Animator animator) {
                    if(innerShrinkSet!=null){
                        innerShrinkSet.start();
                    }
                }
                @Override public void onAnimationCancel(Animator animator) { }
                @Override public void onAnimationRepeat(Animator animator) { }
            });
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPosition(int x, int y){
        // measure(0,0) passes UNSPECIFIED specs, so the layout reports its natural size. For
        // example, a 200 x 200 layout placed at (50, 300) lands at x = 0 (from -50, clamped) and y
        // = 200.
        measure(0,0);
        // Centres the view on (x, y) by its measured size; near the left or top edge it is
        // clamped to 0.
        setX(Math.max(0, x-getMeasuredWidth()/2));
        setY(Math.max(0, y-getMeasuredHeight()/2));
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * Both delayed methods share one timerHandler and set their own timeout listener on it before
     * starting it.
     */
    public void setPositionAfter(final int x, final int y, int after){
        if(timerHandler==null) {
            timerHandler = new TimerHandler();
        }
        timerHandler.setOnTimeoutListener(new TimerHandler.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                setPosition(x, y);
            }
        });
        timerHandler.start(after);
    }

    public TapIndicatorAnimation showAnimationAfter(final float x, final float y, int after) {
        if(timerHandler==null) {
            timerHandler = new TimerHandler();
        }
        timerHandler.setOnTimeoutListener(new TimerHandler.OnTimeoutListener() {
            @Override public void onTimeout() {
                showTapIndicator(x, y);
            }
        });
        timerHandler.start(after);
        return this;
    }

    /**
     * Shows at the current X and Y, for example after setPosition, which keeps both at or above 0.
     */
    public TapIndicatorAnimation showTapIndicator() {
        return showTapIndicator(getX(), getY());
    }

    public TapIndicatorAnimation showTapIndicator(float posX, float posY) {
        // Negative coordinates throw before anything is created or shown.
        if (posX < 0 || posY < 0) {
            throw new IllegalArgumentException("X position and Y position cannot be less than zero.");
        }
        setVisibility(VISIBLE);
        addInnerButton();
        addOuterButton();
        createAnimatorSets();
        setX(posX);
        setY(posY);

        if (innerGrowX == null) {
            innerGrowX = ObjectAnimator.ofFloat(innerButton, "scaleX", 0.9f, 1.5f);
            innerGrowX.setDuration(300);
        }
        if (innerGrowY == null) {
            innerGrowY = ObjectAnimator.ofFloat(innerButton, "scaleY", 0.9f, 1.5f);
            innerGrowY.setDuration(300);
        }
        if (innerShrinkX == null) {
            innerShrinkX = ObjectAnimator.ofFloat(innerButton, "scaleX", 1.5f, 0.9f);
            innerShrinkX.setDuration(300);
        }
        if (innerShrinkY == null) {
            innerShrinkY = ObjectAnimator.ofFloat(innerButton, "scaleY", 1.5f, 0.9f);
            innerShrinkY.setDuration(300);
        }
        if (outerPulseX == null) {
            outerPulseX = ObjectAnimator.ofFloat(outerButton, "scaleX", 0.7f, 2f);
            outerPulseX.setDuration(400);
            // A repeat count of 1 plays the pulse twice, so the set runs for 800 ms.
            outerPulseX.setRepeatCount(1);
            outerPulseX.setRepeatMode(ValueAnimator.RESTART);
        }
        if (outerPulseY == null) {
            outerPulseY = ObjectAnimator.ofFloat(outerButton, "scaleY", 0.7f, 2f);
            outerPulseY.setDuration(400);
            outerPulseY.setRepeatCount(1);
            outerPulseY.setRepeatMode(ValueAnimator.RESTART);
        }
        if (outerFade == null) {
            outerFade = ObjectAnimator.ofFloat(outerButton, "alpha", 1f, 0f);
            outerFade.setDuration(400);
            outerFade.setRepeatCount(1);
            outerFade.setRepeatMode(ValueAnimator.RESTART);
        }
        innerGrowSet.playTogether(innerGrowX, innerGrowY);
        outerPulseSet.playTogether(outerPulseX, outerPulseY, outerFade);
        innerShrinkSet.playTogether(innerShrinkX, innerShrinkY);
        // Grow and pulse start together; the inner image reaches 1.5 in 300 ms and holds there
        // until the pulse ends and the shrink begins.
        innerGrowSet.start();
        outerPulseSet.start();
        return this;
    }

    /**
     * Removes the buttons and drops references and animators; a later show creates and adds new
     * buttons.
     */
    public void killTapIndicator() {
        // The tap listener is dropped as well, so setOnIndicatorTap must be called again before a
        // new show if taps are needed.
        if(tapListener!=null){
            tapListener = null;
        }
        if(innerButton!=null){
            removeView(innerButton);
            innerButton = null;
        }
        if(outerButton!=null){
            removeView(outerButton);
            outerButton = null;
        }
        if(innerGrowX!=null){
            innerGrowX.cancel();
            innerGrowX = null;
        }
        if(innerGrowY!=null){
            innerGrowY.cancel();
            innerGrowY = null;
        }
        if(innerShrinkX!=null){
            innerShrinkX.cancel();
            innerShrinkX = null;
        }
        if(innerShrinkY!=null){
            innerShrinkY.cancel();
            innerShrinkY = null;
        }
        if(outerPulseX!=null){
            outerPulseX.cancel();
            outerPulseX = null;
        }
        if(outerPulseY!=null){
            outerPulseY.cancel();
            outerPulseY = null;
        }
        if(outerFade!=null){
            outerFade.cancel();
            outerFade = null;
        }
        if(innerGrowSet!=null){
            innerGrowSet.cancel();
            innerGrowSet = null;
        }
        if(outerPulseSet!=null){
            outerPulseSet.cancel();
            outerPulseSet = null;
        }
        if(innerShrinkSet!=null){
            innerShrinkSet.cancel();
            innerShrinkSet = null;
        }

        // Stopping the timer also discards any delayed show or placement that is still pending.
        if(timerHandler!=null){
            timerHandler.stop();
            timerHandler = null;
        }
    }

    /**
     * Returns this so the call can be chained with showTapIndicator.
     */
    public TapIndicatorAnimation setOnIndicatorTap(OnIndicatorTap tapListener) {
        this.tapListener = tapListener;
        return this;
    }

    public interface OnIndicatorTap { void onIndicatorTap(); }
}
