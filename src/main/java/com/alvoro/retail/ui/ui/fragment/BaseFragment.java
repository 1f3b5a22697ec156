package com.alvoro.retail.ui.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.alvoro.retail.base.ui.fragment.RetailFragment;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.ui.activity.BaseActivity;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.DisplayUtil;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;

/**
 * Base fragment that delegates fragment changes to BaseActivity and applies the screen mode and
 * brightness taken from the activity's fragment model.
 * For any callbacks on Android main architecture, please see http://developer.android.com/reference/android/app/Fragment.html
 * <p>
 * e.g. onCreate() is called to do initial creation of the fragment.
 * onCreateView() to instantiate the fragment's view.
 * onActivityCreated() to handle the activity creation is complete.
 * onStart() makes the fragment visible
 * onResume() makes the fragment interacting with a user.
 * onPause() (a fragment is partially obscured)
 * onStop() is called.
 * onDestroyView() called to clean up any resources associated with its view.
 * onDestroy() called to clean up any resources associated with the fragment.
 * onDetach() called immediate prior to the fragment no longer being associated with its activity.
 */
public abstract class BaseFragment extends RetailFragment {
    private static final String logTag = BaseFragment.class.getSimpleName();

    protected View view = null;
    protected RetailUIConst.TransactionDir transactionDir = null;
    protected ArgumentModel argumentModel = null;

    /**
     * Cleared at the start of a transition away from this fragment and set again in onResume, so
     * input is blocked from then until the next resume.
     */
    private boolean allowUserInput = true;

    /**
     * Delay in milliseconds before the screen mode is applied again; setScreenModeTime keeps it at
     * zero or above.
     */
    private int screenModeTime = 200;
    private Handler screenModeHandler = new Handler();
    /**
     * Applies the screen mode again when the delayed post fires, so a mode changed in the meantime
     * is restored once the delay runs out.
     */
    private Runnable screenModeRunnable =
            new Runnable() {
                @Override
                public void run() {
                    setDefaultScreenMode();
                }
            };


    /**
     * Hook receiving the argument model of the fragment; does nothing by default.
     */
    protected void onCreated(ArgumentModel argModel) {

    }

    /**
     * Hook receiving the created view of the fragment; does nothing by default.
     */
    protected void onCreatedView(View view) {
    }

    /**
     * Re-enables user input, applies the screen mode, restarts the screen mode timer and
     * applies the display brightness.
     */
    @Override
    public void onResume() {
        super.onResume();
        allowUserInput = true;
        setDefaultScreenMode();
        // Applies the mode now and once more after the delay; startScreenModeTimer drops any
        // pending post first, so resuming twice leaves only one queued.
        startScreenModeTimer(true, getScreenModeTime());
        applyBrightness();
    }


    /**
     * Stops the screen mode timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only removes the pending post, so the screen mode is not applied again while the
        // fragment is paused.
        startScreenModeTimer(false, 0);
    }


    /**
     * Stops the screen mode timer and releases its handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending post is removed before the handler is cleared; after that,
        // startScreenModeTimer does nothing because it checks for a null handler.
        startScreenModeTimer(false, 0);
        screenModeHandler = null;
    }

    /**
     * Get the root view for the fragment's layout as set by {@link #setView(View)}.
     *
     * @return The fragment's root view.
     */
    @NonNull
    @Override
    public View getView() {
        // Returns the field set through setView, not the framework's view, so it stays null until
        // setView has been called, in spite of @NonNull.
        return view;
    }

    /**
     * Set the root view for the fragment's layout
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Get the Transaction direction for this fragment.
     *
     * @return @RetailUIConst.TransactionDir.
     */
    protected RetailUIConst.TransactionDir getTransactionDir() {
        return this.transactionDir;
    }

    /**
     * Set the Transaction direction for this fragment.
     */
    protected void setTransactionDir(RetailUIConst.TransactionDir direction) {
        this.transactionDir = direction;
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, final int animResId) {
        Animator anim = null;
        // A resource id of 0 means there is no animation, and returning null lets the framework
        // run the transaction without one.
        if (animResId == 0) {
            anim = null;
        } else {
            anim = AnimatorInflater.loadAnimator(getActivity(), animResId);
            if (anim != null) {
                // Every animator event is passed to an overridable hook together with the
                // direction at the moment the event fires, not when the animator was created.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        BaseFragment.this.onCreateAnimatorCancel(enter, animResId,
                                BaseFragment.this.getTransactionDir());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        BaseFragment.this.onCreateAnimatorEnd(enter, animResId,
                                BaseFragment.this.getTransactionDir());
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        BaseFragment.this.onCreateAnimatorStart(enter, animResId,
                                BaseFragment.this.getTransactionDir());
                    }
                });
            }
        }
        return anim;
    }

    /**
     * Called when the animation begins.
     *
     * @param enter
     * @param animResId
     * @param dir
     */
    protected void onCreateAnimatorStart(boolean enter, int animResId,
                                      RetailUIConst.TransactionDir dir) {
    }

    /**
     * Called when the animation ends.
     *
     * @param enter
     * @param animResId
     * @param dir
     */
    protected void onCreateAnimatorEnd(boolean enter, int animResId,
                                    RetailUIConst.TransactionDir dir) {
    }

    /**
     * Called when the animation is cancelled.
     *
     * @param enter
     * @param animResId
     * @param dir
     */
    protected void onCreateAnimatorCancel(boolean enter, int animResId,
                                          RetailUIConst.TransactionDir dir) {

    }

    /**
     * Get the argument model which may be included when navigating from one fragment to another.
     *
     * @return ArgumentModel
     */
    public ArgumentModel getArgumentModel() {
        return this.argumentModel;
    }

    /**
     * Set the argument model which may be included when navigating from one fragment to another.
     *
     * @param argModel
     */
    public void setArgumentModel(final ArgumentModel argModel) {
        this.argumentModel = argModel;
    }

    /**
     * Redirects the fragment change to BaseActivity.
     *
     * @param fragmentTag      Fragment tag.
     * @param direction        Fragment transaction direction.
     * @param fragmentAddOrNot Fragment change type.
     */
    public void changeFragment(final String fragmentTag, RetailUIConst.TransactionDir direction,
                               FragmentChangeType fragmentAddOrNot) {

        // Any exception is printed and swallowed, including a ClassCastException when the activity
        // is not a BaseActivity, so the fragment change simply does not happen.
        try {
            ((BaseActivity) getActivity())
                    .changeFragment(fragmentTag, direction, fragmentAddOrNot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks BaseActivity to show the missing content activity.
     *
     * @param mediaType Media type which is not found.
     */
    public void showMissingContentActivity(final String mediaType) {
        ((BaseActivity) getActivity()).showMissingContentActivity(getAppContext(), mediaType);
    }

    public void onCanceledChangeFragmentEvent(int flag) {

    }

    /**
     * Called when a fragment transition away from the current fragment starts;
     * further user input is no longer allowed.
     */
    public void onStartedFragmentTransitionToSendPrevFrag() {
        allowUserInput = false;
    }

    /**
     * Called when a fragment transition to the next fragment starts.
     */
    public void onStartedFragmentTransitionToNextFrag() {
    }

    protected boolean IsAllowUserInput() {
        return this.allowUserInput;
    }


    private FragmentModel getActivityFragmentModel() {
        FragmentModel fragModel = null;
        // A null model is returned when the fragment is detached or hosted by another activity
        // type; callers then skip the display settings.
        if (getActivity() instanceof BaseActivity) {
            fragModel = ((BaseActivity) getActivity()).getFragmentModel();
        }
        return fragModel;
    }

    private void applyBrightness() {
        FragmentModel fragModel = getActivityFragmentModel();
        if (fragModel != null) {
            String brightness = fragModel.getDisplayBrightness();
            int brightnessVal;
            // A missing or empty value falls back to the configured "brightness" entry, which
            // defaults to 100.
            if (brightness == null || brightness.equals("")) {
                //set to default
                brightnessVal = EnvironmentManager.getInstance().getIntValue(getAppContext(),
                        Environments.BRIGHTNESS_PERCENTAGE, 100);
            } else {
                // A non-numeric value throws NumberFormatException out of onResume.
                brightnessVal = Integer.valueOf(brightness).intValue();
            }

            DisplayUtil.getInstance().setApplicationBrightness(getActivity(), brightnessVal);
        }
    }

    protected void setScreenModeTime(int val) {
        // Negative delays are clamped to 0, so -50 becomes an immediate post.
        screenModeTime = val < 0 ? 0 : val;
    }

    protected int getScreenModeTime() {
        return screenModeTime;
    }

    protected void startScreenModeTimer(boolean activateTimer, int screenModeTime) {
        if (screenModeHandler != null && screenModeRunnable != null) {
            if (activateTimer) {
                // This also stores the new delay for later calls to getScreenModeTime.
                setScreenModeTime(screenModeTime);
                // Removing first keeps at most one pending post.
                screenModeHandler.removeCallbacks(screenModeRunnable);
                screenModeHandler.postDelayed(screenModeRunnable, getScreenModeTime());
            } else {
                screenModeHandler.removeCallbacks(screenModeRunnable);
            }
        }
    }

    /**
     * Applies the screen mode of the activity's fragment model, using 0 when the model
     * gives none. Nothing is done when there is no fragment model.
     */
    protected void setDefaultScreenMode() {
        FragmentModel fragModel = getActivityFragmentModel();
        if (fragModel != null) {
            int screenMode = 0;
            String scType = fragModel.getScreenMode();
            if (scType != null && !scType.equals("")) {
                // decode accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8; text
                // that is not a number throws NumberFormatException.
                screenMode = Integer.decode(scType);
            }
            DisplayUtil.getInstance().setScreenMode(getActivity(), screenMode);
        }
    }

    /**
     * Handles a back press.
     */
    public abstract void onBackPressed();
}
