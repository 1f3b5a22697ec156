/*
 * Shows a looping progress indicator made of up to five dot views found by id after inflation,
 * revealing one dot per timer tick from the last dot to the first. Each TimerHandler timeout calls
 * showNextDot, which hides all dots at the start of each cycle and arms the timer again. The final
 * step lasts 300 + 200 ms and the others 300 ms. startAnimation always builds a new timer, and
 * stopping, detaching or hiding discard it.
 */
package com.samsung.retailexperience.services.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.retailexperience.services.R;
import com.alvoro.retail.util.TimerHandler;

import java.util.ArrayList;
import java.util.List;

public class ProgressAnim extends LinearLayout implements TimerHandler.OnTimeoutListener {
	private static final String TAG = ProgressAnim.class.getSimpleName();


    protected boolean mIsViewPopulated = false;


	/* ANIMATION DATA */
	private List<View> dots = new ArrayList<View>();

    private TimerHandler timer;
    private int index;
    protected static int ANIMATION_DURATION = 300;
    protected static int ANIMATION_DURATION_EXTENTION = 200;


	public ProgressAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public ProgressAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public void startAnimation() {
		restartTimer();

		showNextDot();
	}


    private void restartTimer() {

        stopAnimation(); // first stop current timer

        timer = new TimerHandler();
        timer.setOnTimeoutListener(this);

        index = 0;
    }


    public void stopAnimation() {
        if (timer != null) {
            timer.stop();
			timer = null;
        }
    }


	private void showNextDot() {
        Log.d(TAG, "animateFlingIcons");

		// With no dots the method returns before arming the timer, so the cycle ends here.
		if (dots == null || dots.size() == 0) {
			return;
		}

        int n = dots.size();
        // The field is post-incremented and the local copy is taken modulo n. With 3 dots, calls
        // 0, 1 and 2 show dots 2, 1 and 0, and call 3 hides them all again.
        int index = this.index++ % n;

        if (index == 0) { // means start from beginning
            hideDots(); // hide all
        }

        // Revert show order
        int currentIndex = n - 1 - index;
        dots.get(currentIndex).setVisibility(VISIBLE);

        int nextDuration = getStepDuration(index);

        // The timer is null after stopAnimation or a detach, and then no further tick is
        // scheduled.
        if (timer != null) {
        	timer.start(nextDuration);
        }
	}


    private int getStepDuration(int i) {
        int stepDuration = ANIMATION_DURATION;

        if(i == dots.size() - 1) {
            stepDuration += ANIMATION_DURATION_EXTENTION;
        }

        return stepDuration;
    }


	private void hideDots() {
        for (View view : dots) {
            view.setVisibility(INVISIBLE);
        }
	}


    @Override
    public void onTimeout() {
        showNextDot();
    }


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		collectDots();
	}


    /**
     * Because of short-circuiting, if progress_anim_3 is absent only dots 1 and 2 are kept, even
     * when 4 and 5 exist. The if statement has an empty body and exists only for these calls.
     */
    private void collectDots() {
        // collects dots in order until the first missing one; missing dots are ignored
        if (!collectDot(R.id.progress_anim_1)
            || !collectDot(R.id.progress_anim_2)
            || !collectDot(R.id.progress_anim_3)
            || !collectDot(R.id.progress_anim_4)
            || !collectDot(R.id.progress_anim_5)) {
        }
    }


    private boolean collectDot(int id) {
        View view = findViewById(id);

        if (view == null) {
            return false;
        }

        dots.add(view);

        return true;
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



		// Hiding stops the timer, and only this view itself becoming visible restarts the cycle
		// from the first step.
		if(mIsViewPopulated) {
			if (visibility != VISIBLE) {
				stopAnimation();
			}

			if (changedView == this && visibility == VISIBLE) {
				startAnimation();
			}
		}
	}


}
