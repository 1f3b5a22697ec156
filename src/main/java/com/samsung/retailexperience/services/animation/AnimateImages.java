/*
 * Plays a frame-by-frame animation in an ImageView by running a ValueAnimator over frame indices
 * and swapping the image resource whenever the index changes. Subclasses supply the resource list,
 * the time per frame and the repeat count, and the constructors read these once. startAnimation
 * replaces any current animator with a new one and stopAnimation cancels it; hiding or detaching
 * the view also stops it. When the animator ends, the registered OnAnimateImagesDone listener is
 * told.
 */
package com.samsung.retailexperience.services.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class AnimateImages extends ImageView {

    protected static int DEFAULT_FRAME_DURATION = 60;
    /**
     * Subclasses can return this from getRepeatCount to loop until stopAnimation is called.
     */
    protected static int INFINITE = ValueAnimator.INFINITE;


    public interface OnAnimateImagesDone {
        public void onCoachMarkAnimFinished();
    }


    private OnAnimateImagesDone doneListener = null;
    private ValueAnimator animator;

    private List<Integer> images;
    private int frameDuration;
    private int repeatCount;
    /**
     * Index of the image last set; it is reset to -1 for each new animator so that the first
     * update always draws.
     */
    private int currentFrame;


    public AnimateImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSettings();
    }


    public AnimateImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadSettings();
    }


    public void setOnAnimateImagesDone(OnAnimateImagesDone listener) {
        doneListener = listener;
    }


    /**
     * Runs from both constructors, so the three values stay fixed for the life of the view.
     */
    private void loadSettings() {
        images = getImages();
        frameDuration = getFrameDuration();
        repeatCount = getRepeatCount();
    }


    /*
     * Show last animation image
     *
     * */
    public void showLastImage() {
        if (images != null && images.size() > 0) {
            setImageResource(images.get(images.size() - 1));
        }
    }


    public synchronized void startAnimation() {

        stopAnimation();

        // A null or empty list leaves animator null, so nothing plays and no done callback fires.
        if (images != null && images.size() != 0) {
            int maxFrame = images.size();
            // The duration covers every frame once, e.g. 10 images at 60 ms give indices 0 to 9
            // over 600 ms.
            animator = createAnimator(0, maxFrame - 1, maxFrame * frameDuration, repeatCount);
        }

    }


    public synchronized void stopAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                // Android's cancel also ends the animator, which reaches onAnimationEnd and so the
                // done listener.
                animator.cancel();
            }

            animator = null;
        }
    }


    private void notifyAnimationDone() {
        if (doneListener != null) {
            doneListener.onCoachMarkAnimFinished();
        }
    }


    private ValueAnimator createAnimator(int minFrame, int maxFrame, int duration, int repeatCount) {

        final int min = 0;
        currentFrame = min - 1;
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(minFrame, maxFrame);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(repeatCount);

        // add update listener
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer)animation.getAnimatedValue();

                // Several updates can fall on the same index, so the resource is set only when the
                // index moves.
                if (currentFrame != frame) {
                    setImageResource(images.get(frame));
                    currentFrame = frame;
                }
            }
        });


        // add animation listener
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // no need to do anything;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // no need to do anything;
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                notifyAnimationDone();
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                // no need to do anything;
            }
        });


        // start animation
        valueAnimator.start();

        return valueAnimator;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Playback does not resume when the view becomes visible again; startAnimation must be
        // called.
        if (visibility != VISIBLE) {
            stopAnimation();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAnimation();
    }


    /**
     * Drawable resource ids in frame order; the last one is the image showLastImage shows.
     */
    protected abstract List<Integer> getImages();


    /**
     * Milliseconds per frame, multiplied by the frame count to give the animator duration.
     */
    protected abstract int getFrameDuration();


    protected abstract int getRepeatCount();
}
