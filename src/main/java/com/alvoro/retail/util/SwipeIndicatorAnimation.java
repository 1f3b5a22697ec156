/*
 * Overlay that loops a swipe hint: an image fades in at a start point, slides a set distance in
 * one direction, fades out, waits one second, and starts again from the start point. Each step
 * begins from the end listener of the one before, in the order fadeIn, slideIndicator,
 * slideEndListener, fadeOut, restartRunnable and back to startAnimation. Touches on the layout go
 * through a GestureDetector, which forwards taps, drags and flings to an OnSwipeListener.
 * stopAnimation, which also runs on detach, breaks the loop by clearing the listener and the
 * restart handler.
 */
package com.alvoro.retail.util;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SwipeIndicatorAnimation extends RelativeLayout implements GestureDetector.OnGestureListener {
    public enum AnimationmDirection{
        UP, DOWN, LEFT, RIGHT
    }

    private float startX;
    private float startY;
    /**
     * Slide length in pixels; 400 unless startAnimation passes a value other than -1.
     */
    private float slideDistance = 400;
    /**
     * Non-null while the loop is active; stopAnimation nulls it, so fadeOut's end schedules no
     * restart.
     */
    private Handler restartHandler;
    private AnimationmDirection direction;
    private ImageView indicatorView;
    private GestureDetector gestureDetector;
    private OnSwipeListener swipeListener;

    /**
     * -1 until setImageResource is called; startAnimation checks it.
     */
    private int imageResource = -1;

    public SwipeIndicatorAnimation(Context context) {
        super(context);
        initViews();
    }

    public SwipeIndicatorAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwipeIndicatorAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwipeIndicatorAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        indicatorView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorView.setLayoutParams(params);
        addView(indicatorView);
        // Starts fully transparent, so nothing shows until fadeIn.
        indicatorView.setAlpha(0f);

        gestureDetector = new GestureDetector(getContext(), this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is inverted: when the callbacks here report false, the
                // touch is consumed, so this view keeps receiving the rest of the gesture.
                return !gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setImageResource(int resID) {
        indicatorView.setImageResource(resID);
        imageResource = resID;
    }

    /**
     * Width, height and position read 0 until the image has been laid out.
     */
    public int getImageWidth() {
        return indicatorView.getWidth();
    }

    public int getImageHeight() {
        return indicatorView.getHeight();
    }

    public float getImageX(){
        return indicatorView.getX();
    }

    public float getImageY(){
        return indicatorView.getY();
    }

    /**
     * Also called by restartRunnable with the stored values. A missing image only shows a toast,
     * and the loop still runs. Passing -1 for slideDistance keeps the previous distance.
     */
    public void startAnimation(float startX, float startY, AnimationmDirection direction, float slideDistance) {
        if(imageResource == -1){
            Toast.makeText(getContext(), "Programmer failed to set swipe up properly!", Toast.LENGTH_SHORT).show();
        }
        setVisibility(View.VISIBLE);
        // A new Handler is created on every call, including each restart; stopAnimation removes
        // the runnable from the current one.
        restartHandler = new Handler();
        if(slideDistance != -1){
            this.slideDistance = slideDistance;
        }
        this.startX = startX;
        this.startY = startY;
        indicatorView.setX(startX);
        indicatorView.setY(startY);
        this.direction = direction;
        fadeIn();
    }

    private void fadeIn(){
        indicatorView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slide begins only after the fade-in finishes, 300 ms after start.
                        slideIndicator();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void fadeOut(){
        indicatorView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Waits 1000 ms after the fade-out before restarting, unless stopAnimation
                        // has run.
                        if(restartHandler!=null){
                            restartHandler.postDelayed(restartRunnable, 1000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Moves relative to the current position, which startAnimation has just reset. For example, UP
     * with a distance of 400 from y = 800 ends at y = 400 after 600 ms.
     */
    private void slideIndicator() {
        float distance = slideDistance;

        switch (direction) {
            case UP:
                indicatorView.animate()
                        .y((-1*distance)+indicatorView.getY())
                        .setDuration(600)
                        .setListener(slideEndListener);
                break;
            case DOWN:
                indicatorView.animate()
                        .y((distance)+indicatorView.getY())
                        .setDuration(600)
                        .setListener(slideEndListener);
                break;
            case LEFT:
                indicatorView.animate()
                        .x((-1*distance)+indicatorView.getX())
                        .setDuration(600)
                        .setListener(slideEndListener);
                break;
            case RIGHT:
                indicatorView.animate()
                        .x((distance)+indicatorView.getX())
                        .setDuration(600)
                        .setListener(slideEndListener);
                break;
        }
    }

    /**
     * Shared end listener for all four slide directions.
     */
    Animator.AnimatorListener slideEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fadeOut();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            // Restarts from the stored start point, direction and distance, so each pass repeats
            // the first.
            startAnimation(startX, startY, direction, slideDistance);
        }
    };

    public void stopAnimation() {
        setVisibility(View.INVISIBLE);
        // Clears view animations, and the fade or slide on indicatorView without its listener, so
        // no next step follows; the restart is cancelled with the handler.
        clearAnimation();
        indicatorView.animate().setListener(null).cancel();
        if(restartHandler!=null){
            restartHandler.removeCallbacks(restartRunnable);
            restartHandler = null;
        }
    }

    /**
     * Stops the loop so that no delayed restart runs after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**============================================
     ==  Some gesture methods
     ============================================*/
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(swipeListener!=null){
            swipeListener.onClick(e.getX(), e.getY());
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(swipeListener!=null){
            swipeListener.onDrag(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(swipeListener!=null){
            swipeListener.onSwipe(e1.getX(), e1.getY(), e2.getX(), e2.getY(), velocityX, velocityY);
        }
        return false;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener){
        this.swipeListener = swipeListener;
    }

    /**
     * Callbacks receive coordinates relative to this layout, taken from the MotionEvents.
     */
    public interface OnSwipeListener{
        void onSwipe(float touchX, float touchY, float releaseX, float releaseY, float velocityX, float velocityY);
        void onDrag(float initialX, float initialY, float releaseX, float releaseY, float distanceX, float distanceY);
        void onClick(float clickX, float clickY);
    }
}
