/*
 * Turns Android GestureDetector callbacks into a smaller custom listener for taps, double taps,
 * scrolls and four-way swipes. For scrolls and flings it measures the displacement from the
 * gesture's first event to the current one. It picks the axis with the larger movement and
 * requires more than 100 units along it; a fling must also be faster than the device's scaled
 * minimum fling velocity. The listener may be null, and every callback checks it before calling.
 */
package com.alvoro.retail.util.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GestureDetectorListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
    private static final String tag = GestureDetectorListener.class.getSimpleName();

    /**
     * Read once from ViewConfiguration and scaled for screen density. It is in pixels per second,
     * the same units as onFling's velocity arguments.
     */
    private final int minFlingVelocity;
    private final OnCustomGestureListener listener;

    public interface OnCustomGestureListener
    {
        void onSwipeRight();
        void onSwipeLeft();
        void onSwipeUp();
        void onSwipeDown();

        void onHorizontalScroll( MotionEvent e, float deltaX );
        void onVerticalScroll( MotionEvent e, float deltaY );

        void onTap();
        void onDoubleTap();
    }

    public GestureDetectorListener( OnCustomGestureListener listener, ViewConfiguration viewConfiguration )
    {
        this.listener = listener;
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    }

    /**
     * GestureDetector calls this only when no second tap follows within the double-tap window. A
     * double tap therefore reaches onDoubleTap without an onTap before it.
     */
    @Override
    public boolean onSingleTapConfirmed( MotionEvent event )
    {
        if ( listener != null )
        {
            listener.onTap();
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp( MotionEvent event )
    {
        return false;
    }

    @Override
    public void onLongPress( MotionEvent event )
    {

    }

    @Override
    public boolean onScroll( MotionEvent event1, MotionEvent event2, float deltaX, float deltaY )
    {
        if ( event1 != null && event2 != null )
        {
            // Replaces the framework's per-step distances with the total displacement since the
            // down event. For example, a down at (10,10) and a current point of (130,40) give
            // deltaX 120 and deltaY 30. That is horizontal and above 100, so onHorizontalScroll
            // receives 120.
            deltaY = event2.getY() - event1.getY();
            deltaX = event2.getX() - event1.getX();
            // When both movements are equal, the vertical branch is taken.
            if ( Math.abs( deltaX ) > Math.abs( deltaY ) )
            {
                if ( Math.abs( deltaX ) > 100 )
                {
                    if ( null != listener )
                    {
                        listener.onHorizontalScroll( event2, deltaX );
                    }
                }
            }
            else
            {
                if ( Math.abs( deltaY ) > 100 )
                {
                    if ( null != listener )
                    {
                        listener.onVerticalScroll( event2, deltaY );
                    }
                }

            }
        }
        return false;
    }

    @Override
    public boolean onFling( MotionEvent event1, MotionEvent event2, float velocityX, float velocityY )
    {
        if ( event1 != null && event2 != null )
        {
            try
            {
                float deltaY = event2.getY() - event1.getY();
                float deltaX = event2.getX() - event1.getX();

                if ( Math.abs( deltaX ) > Math.abs( deltaY ) )
                {
                    // Both limits must pass. For example, deltaX -150 with velocityX -2000, when
                    // the minimum is lower, triggers onSwipeLeft. A 150-unit move that is slower
                    // than the minimum triggers nothing.
                    if ( Math.abs( deltaX ) > 100 && Math.abs( velocityX ) > minFlingVelocity )
                    {
                        if ( null != listener )
                        {
                            // Screen coordinates grow rightward and downward, so a positive deltaX
                            // means right and a positive deltaY means down.
                            if ( deltaX > 0 )
                            {
                                listener.onSwipeRight();
                            }
                            else
                            {
                                listener.onSwipeLeft();
                            }
                        }
                    }
                }
                else
                {
                    if ( Math.abs( deltaY ) > 100 && Math.abs( velocityY ) > minFlingVelocity )
                    {
                        if ( null != listener )
                        {
                            if ( deltaY > 0 )
                            {
                                listener.onSwipeDown();
                            }
                            else
                            {
                                listener.onSwipeUp();
                            }
                        }
                    }
                }
                // Returns true whenever both events are present and nothing threw, even if no
                // swipe passed the thresholds.
                return true;

            } catch ( Exception e )
            {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public void onShowPress( MotionEvent event )
    {

    }

    @Override
    public boolean onDown( MotionEvent event )
    {
        return false;
    }

    @Override
    public boolean onDoubleTap( MotionEvent event )
    {
        if ( listener != null )
        {
            listener.onDoubleTap();
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent( MotionEvent event )
    {
        return false;
    }
}
