/*
 * Keeps the navigation bar hidden while the fragment is in front. In onCreate the fragment
 * registers with OnSystemUiVisibilityUtil, and from then on each report that the system UI became
 * visible shows the bar and schedules a hide 2800 ms later on the fragment's handler. The same
 * delayed hide is posted again on resume and when window focus returns. It is cancelled on pause,
 * on focus loss and on destroy. Each post is preceded by removeCallbacks, so at most one hide is
 * pending.
 */
package com.samsung.retailexperience.services.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alvoro.retail.ui.ui.fragment.BaseFragment;
import com.alvoro.retail.util.DisplayUtil;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;

public class BaseImmersiveScreenFragment extends BaseFragment implements View.OnTouchListener, OnSystemUiVisibilityUtil.OnUiVisibilityListener {
    private static final String logTag = BaseImmersiveScreenFragment.class.getSimpleName();

    /**
     * Starts true, so visibility callbacks that arrive before the first onResume show the bar but
     * schedule no hide.
     */
    private boolean paused = true;
    /**
     * Stays -1 until the first visibility callback, and OnChangedWindowFocus does nothing until it
     * holds SYSTEM_UI_FLAG_VISIBLE.
     */
    private int uiVisibility = -1;

    private Handler handler = new Handler();
    private Runnable hideNavigationBarTask = new Runnable() {
        @Override
        public void run() {
            setNavigationBarVisibility(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnSystemUiVisibilityListener(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;

        if (handler != null && hideNavigationBarTask != null) {
            // Removing before posting restarts the 2800 ms countdown instead of stacking a second
            // hide when the fragment resumes again.
            handler.removeCallbacks(hideNavigationBarTask);
            handler.postDelayed(hideNavigationBarTask, 2800L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;

        if (handler != null && hideNavigationBarTask != null) {
            handler.removeCallbacks(hideNavigationBarTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setOnSystemUiVisibilityListener(false);

        if (handler != null && hideNavigationBarTask != null) {
            handler.removeCallbacks(hideNavigationBarTask);
        }
        // With the task nulled, every later null check skips posting, so a visibility or focus
        // callback that arrives after destroy schedules nothing.
        hideNavigationBarTask = null;
    }

    @Override
    public void onBackPressed() {
        // Does nothing
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        int action = event.getAction();

        // While input is blocked, returning true consumes every touch so the view never sees it;
        // otherwise false is returned so the view still handles the touch.
        if (!IsAllowUserInput()) {
            consumed = true;
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setNavigationBarVisibility(false);
                    break;
            }
        }
        return consumed;
    }

    @Override
    public void OnChangeUiVisibility(int visibility) {
        uiVisibility = visibility;

        // SYSTEM_UI_FLAG_VISIBLE is 0, so only a report with no hiding flags set acts; other
        // values are only recorded.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            setNavigationBarVisibility(true);

            // No hide is posted while paused, when another screen is in front.
            if (!paused && handler != null && hideNavigationBarTask != null) {
                handler.removeCallbacks(hideNavigationBarTask);
                handler.postDelayed(hideNavigationBarTask, 2800L);
            }
        }
    }

    @Override
    public void OnChangedWindowFocus(boolean hasFocus) {
        // Only while resumed and with the bar last reported visible: regaining focus restarts the
        // hide countdown, and losing it cancels the pending hide.
        if (!paused && uiVisibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            if (hasFocus) {
                if (handler != null && hideNavigationBarTask != null) {
                    handler.removeCallbacks(hideNavigationBarTask);
                    handler.postDelayed(hideNavigationBarTask, 2800L);
                }
            } else {
                if (handler != null && hideNavigationBarTask != null) {
                    handler.removeCallbacks(hideNavigationBarTask);
                }
            }
        }
    }

    /**
     * Cancels a pending hide without changing the bar, which stays as it is until the next
     * visibility report or touch.
     */
    protected void resetNavigationBar() {
        if (handler != null && hideNavigationBarTask != null) {
            handler.removeCallbacks(hideNavigationBarTask);
        }
    }

    protected void setOnSystemUiVisibilityListener(boolean b) {
        if (b) {
            OnSystemUiVisibilityUtil.getInstance(getActivity()).registerListener(this);
        } else {
            OnSystemUiVisibilityUtil.getInstance(getActivity()).unregisterListener(this);
        }
    }

    /**
     * function to show or hide the navigation bar
     *
     * @param show true - show the navigation bar, false - hide the navigation bar
     */
    protected void setNavigationBarVisibility(boolean show) {
        // After detach there is no activity to pass to DisplayUtil, so the call is skipped.
        if (getActivity() == null) {
            return;
        }

        int mode;
        if (show) {
            Log.d(logTag, "###NAVI Show the navigation bar");
            mode = 7;
        } else {
            Log.d(logTag, "###NAVI Hide the navigation bar");
            mode = 8;
        }

        DisplayUtil.getInstance().setScreenMode(getActivity(), mode);
    }
}
