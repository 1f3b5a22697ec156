/*
 * Hosts one screen fragment at a time in a single container and switches between screens described
 * by FragmentModel entries loaded from JSON. It also returns to a configured screen after a period
 * with no user input. changeFragment loads the target model, creates the fragment class by name,
 * attaches an ArgumentModel and commits a replace or add transaction with animations. It then
 * posts a delayed message to fragmentHandler, which clears changingFragment and, for the two ADD
 * directions, removes the fragments left under the new one. While changingFragment is true,
 * further change requests and the back key are ignored, and subclasses supply the hooks that veto,
 * delay, cancel and report transitions.
 */
package com.alvoro.retail.ui.ui.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alvoro.retail.analytics.RetailAnalyticsConst;
import com.alvoro.retail.base.ui.activity.RetailActivity;
import com.alvoro.retail.ui.R;
import com.alvoro.retail.ui.RetailUIApplication;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.ui.fragment.BaseFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.HomeKeyWatcher;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.PreferenceUtil;
import com.alvoro.retail.util.TimerHandler;
import com.alvoro.retail.util.TopExceptionHandler;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentChangeType;

import java.util.ArrayList;

/**
 * Also acts as the uncaught-exception listener, registered through TopExceptionHandler in
 * onCreate.
 */
public abstract class BaseActivity extends RetailActivity implements TopExceptionHandler.TopExceptionListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Watching runs between onResume and onPause, and a home press is forwarded to
     * onHomeKeyPressed.
     */
    private HomeKeyWatcher homeKeyWatcher; // This main activity may detect HOME button

    /**
     * Message code for the delayed end-of-transition message posted at the end of changeFragment.
     */
    private final int changeFragmentWhat = 1;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * handles messages on that thread.
     */
    private final Handler fragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case changeFragmentWhat:
                    // msg.obj carries the TransactionDir passed to changeFragment, and a null
                    // direction leaves changingFragment set.
                    RetailUIConst.TransactionDir direction = (RetailUIConst.TransactionDir) msg.obj;
                    if (direction != null) {
                        // Only ADD transitions leave earlier fragments in the container under the
                        // new one, so only they need this cleanup.
                        if (direction == RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD
                                || direction == RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD_ADD) {
                            Log.d(TAG, "##### changeFragment : removeFragments +++++++++++++++++++");
                            removeFragments();
                        }
                        // Clearing the flag only after the delay is what lets the next
                        // changeFragment call and the back key through again.
                        changingFragment = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The fragment currently shown; mFragmentModel describes it and is replaced at the end of each
     * successful change.
     */
    protected BaseFragment mFragment = null;
    protected FragmentModel mFragmentModel = null;
    /**
     * The fragment shown before the last change, handed to the cancel and start hooks.
     */
    private BaseFragment previousFragment = null;
    /**
     * Fragments left in the container by ADD transitions, waiting for removeFragments.
     */
    protected ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    // User interaction handling
    private TimerHandler timerHandler = null;
    /**
     * Set once a timeout navigation fires, and while it is true interaction does not restart the
     * timer; onResume and setNoInteractionTimeoutDuration clear it.
     */
    private boolean timeoutTriggered = false;
    /**
     * In milliseconds; 30 s until a fragment model supplies its own value, and 0 once a model
     * disables the timeout.
     */
    private int timeoutDuration = 30 * 1000;

    // for Android Wearable's index to jump
    private int jumpToIndexForWearable = -1;

    /**
     * True from the start of a real change until the delayed handler message arrives, or until a
     * cancel path resets it.
     */
    private boolean changingFragment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "##### onCreate)+ ");

        // Apply home key
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
            }
        });

        // Replaces the process-wide default handler, so uncaught exceptions from any thread reach
        // TopExceptionHandler with this activity as listener.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this, this));

        // Creates the inactivity timer only once; later calls do nothing while timerHandler
        // exists.
        applyInitDisplayModes();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "##### onDestroy)+ ");

        // Removing the listener drops the timeout callback, which holds a reference to this
        // activity.
        if (timerHandler != null) {
            timerHandler.stop();
            timerHandler.setOnTimeoutListener(null);
            timerHandler = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "##### onResume)+ ");

        // Reload CMS contents
        RetailUIApplication.initCMSContents();

        // A fresh resume re-arms the timeout even if one fired before the pause.
        timeoutTriggered = false;
        resetUserInteractionTimer();

        homeKeyWatcher.startWatch();

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "##### onPause)+ ");

        // The timer is only stopped here, and onResume restarts it with the current
        // timeoutDuration.
        if (timerHandler != null) {
            timerHandler.stop();
        }

        homeKeyWatcher.stopWatch();

        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        // Without a fragment there is nothing to time out, so the timer is left alone.
        if (mFragment != null) {
            // Reset timer when user interacts
            if (!timeoutTriggered) {
                Log.d(TAG, "@@@ User Interaction");

                resetUserInteractionTimer();
            }
        }

        super.onUserInteraction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even when ignored during a transition, so the fragment alone
        // decides what back does.
        boolean consumed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isChangingFragment()) {
                if (mFragment != null) {
                    mFragment.onBackPressed();
                }
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    public FragmentModel getFragmentModel() {
        return mFragmentModel;
    }

    private void applyInitDisplayModes() {
        Log.d(TAG, "##### setUserInterActionTimer)+ ");

        if (timerHandler == null) {
            timerHandler = new TimerHandler();
            timerHandler.setTimeout(timeoutDuration);
            timerHandler.setOnTimeoutListener(new TimerHandler.OnTimeoutListener() {
                @Override
                public void onTimeout() {
                    Log.d(TAG, "##### setOnTimeoutListener : onTimeout)+ ");

                    if (mFragment != null) {

                        Log.d(TAG, "##### Timeout :" + mFragment.getClass().getSimpleName());

                        // With no timeoutGoTo nothing happens and timeoutTriggered stays false, so
                        // later interaction keeps restarting the timer.
                        if ((mFragmentModel != null) && (mFragmentModel.getTimeoutGoTo() != null)) {
                            // Direction NONE gives a plain replace without animation and skips the
                            // ADD cleanup in fragmentHandler.
                            mFragment.changeFragment(mFragmentModel.getTimeoutGoTo(), RetailUIConst.TransactionDir.TRANSACTION_DIR_NONE, FragmentChangeType.TIME_OUT);
                            timeoutTriggered = true;
                        }
                    }
                }
            });
        }

    }

    /**
     * Called after each successful change, once mFragmentModel holds the new screen, to apply that
     * screen's timeout.
     */
    public void setNoInteractionTimeoutDuration() {
        // Support of setting timeout time by each fragment
        if ((timerHandler != null) && (mFragmentModel != null)) {
            if (mFragmentModel.getTimeoutTime() == 0) { // If timeout time is not set, then disable
                timeoutDuration = 0;
                timerHandler.stop();
            } else {
                Log.d(TAG, "##### mFragmentModel.getTimeoutGoTo(): " + mFragmentModel.getTimeoutGoTo() + ", mFragmentModel.getTimeoutTime(): " + mFragmentModel.getTimeoutTime());

                timeoutTriggered = false;
                timeoutDuration = mFragmentModel.getTimeoutTime();

                resetUserInteractionTimer();
            }
        }
    }

    /**
     * Passes the current duration each time, so a per-screen value takes effect on the next reset.
     */
    private void resetUserInteractionTimer() {
        if (timerHandler != null) {
            timerHandler.reset(timeoutDuration);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Reset timer when user interacts, except for stylus events
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            onUserInteraction();
        }

        // Offers the event to the window's views first and falls back to the activity's own
        // onGenericMotionEvent.
        if (getWindow().superDispatchGenericMotionEvent(ev)) {
            return true;
        }
        return onGenericMotionEvent(ev);
    }

    public boolean isChangingFragment() {
        return changingFragment;
    }

    @SuppressWarnings("deprecation")
    public void changeFragment(String json, RetailUIConst.TransactionDir direction, FragmentChangeType fragmentChangeType) {
        Log.d(TAG, "##### changeFragment)+ json = " + json);

        // Checks run in order: placeholder target, app self-finish, same screen, change in
        // progress, then a real change; the early branches report cancel codes 0 to 2.
        if (json.equals("UNDER_CONSTRUCTION")) {
            Toast.makeText(BaseActivity.this, "Under Construction", Toast.LENGTH_SHORT).show();
            onCanceledChangeFragment(previousFragment, 0);
        } else if (json.equals("NONE") && PreferenceUtil.getInstance().getBoolean(this, "PREFERENCE_APP_SELF_FINISH")) {
            onFragmentChangeEvent(fragmentChangeType.getChangeType(), json);
            AnalyticsEvent.getInstance().screenChangeEvent(this, fragmentChangeType.name(), RetailAnalyticsConst.NATIVE_SCREEN);
            selfFinish();
        } else if ((mFragmentModel != null) && mFragmentModel.getMe().equals(json) && getJumpToIndexForWearable() < 0) {
            Log.d(TAG, "##### changeFragment : " + json + " is already loaded !!!");

            // Of the repeated requests, only widget-triggered ones still log a screen-change
            // analytics event.
            if (fragmentChangeType.getChangeType().equals(FragmentChangeType.WIDGET.getChangeType())) {
                AnalyticsEvent.getInstance().screenChangeEvent(this, fragmentChangeType.getChangeType(), mFragmentModel.getName(this));
            }
            onRejectedChangeFragment(mFragmentModel, mFragmentModel);
            onCanceledChangeFragment(previousFragment, 1);
        } else if (isChangingFragment()) {
            Log.d(TAG, "##### changeFragment : changeFragment method is running !!");
            onCanceledChangeFragment(previousFragment, 2);
        } else {
            // Set before any work so calls made during this change take the in-progress branch;
            // each failure path below resets it.
            changingFragment = true;

            if (json.equals("NONE") && PreferenceUtil.getInstance().getBoolean(this, "PREFERENCE_APP_SELF_FINISH")) {
                selfFinish();
            } else {
                Log.d(TAG, "##### changeFragment)+ json = " + json);

                FragmentModel fragmentModel = JsonUtil.getInstance().loadJsonModel(this, json, FragmentModel.class);
                Log.d(TAG, "##### changeFragment : fragmentModel = " + fragmentModel);

                // A null model means the JSON could not be loaded, reported as cancel code 3.
                if (fragmentModel == null) {
                    changingFragment = false;
                    onCanceledChangeFragment(previousFragment, 3);
                } else {
                    // A true return from the subclass vetoes the change, reported as cancel code
                    // 4.
                    if (onStopChangeFragment(mFragmentModel, fragmentModel)) {
                        // If onStopChangeFragment() method has been implemented in each derived activity
                        changingFragment = false;
                        onCanceledChangeFragment(previousFragment, 4);
                    } else {
                        // From here previousFragment holds the outgoing fragment, used for
                        // arguments, the ADD list and the start hook.
                        previousFragment = mFragment;

                        try {
                            // Set arguments by this goTo fragment
                            mFragment = (BaseFragment) Class.forName(fragmentModel.getClassName()).newInstance();

                            ArgumentModel argModelPr = null;
                            // With a wearable jump pending, arguments come from the newly created
                            // fragment instead of the outgoing one, and the jump index is reset.
                            if (getJumpToIndexForWearable() > -1) {
                                argModelPr = mFragment == null ? null : mFragment.getArgumentModel();
                                setJumpToIndexForWearable(-1);
                            } else {
                                argModelPr = previousFragment == null ? null : previousFragment.getArgumentModel();
                            }

                            // An existing arguments object is retargeted to the new json and
                            // direction name, so the data it carries passes on to the next screen.
                            if (argModelPr == null) {
                                argModelPr = new ArgumentModel(json, direction.name());
                            } else {
                                argModelPr.setFragmentJson(json);
                                argModelPr.setTransitionDir(direction.name());
                            }

                            // A subclass may supply arguments per from/to pair; getMe() still
                            // names the outgoing screen at this point.
                            ArgumentModel argModel = getArgumentModel(getFragmentModel() == null ? null : getFragmentModel().getMe(), json);
                            if (argModel == null) {
                                argModel = argModelPr;
                            }

                            Bundle args = new Bundle();
                            args.putSerializable(RetailUIConst.ARGUMENTS_MODEL, argModel);
                            mFragment.setArguments(args);
                        } catch (Exception e) {
                            Log.e(TAG, "[Error] No setArguments - Exception : " + e);

                            changingFragment = false;
                            onCanceledChangeFragment(previousFragment, 5);
                            return;
                        }

                        // Exception for First time (i.e., if mFragmentModel is null, it's the first time case)
                        if (mFragmentModel == null) {
                            // On the first change this makes the outgoing-model lookups for exit
                            // animations below non-null.
                            mFragmentModel = fragmentModel;
                        }

                        if (mFragment != null) {
                            int customEnterAnimResId = RetailUIConst.NO_ANIMATION;
                            int customExitAnimResId = RetailUIConst.NO_ANIMATION;

                            // A subclass override replaces the model's animations only in slots
                            // that are not NO_ANIMATION, and only when it returns at least two
                            // ids.
                            int[] customAnimRes = getCustomAnimations();
                            if (customAnimRes.length >= 2) {
                                customEnterAnimResId = customAnimRes[0];
                                customExitAnimResId = customAnimRes[1];
                            }

                            switch (direction) {
                                case TRANSACTION_DIR_NONE:
                                    getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
                                    break;
                                case TRANSACTION_DIR_FORWARD:
                                    // The enter animation comes from the incoming model and the
                                    // exit animation from the outgoing one.
                                    int enterAnimResIdF = customEnterAnimResId == RetailUIConst.NO_ANIMATION ? fragmentModel.getForwardEnterAnimResId() : customEnterAnimResId;
                                    int exitAnimResIdF = customExitAnimResId == RetailUIConst.NO_ANIMATION ? mFragmentModel.getForwardExitAnimResId() : customExitAnimResId;
                                    getFragmentManager().beginTransaction().setCustomAnimations(enterAnimResIdF, exitAnimResIdF).replace(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
                                    break;
                                case TRANSACTION_DIR_BACKWARD:
                                    int enterAnimResIdB = customEnterAnimResId == RetailUIConst.NO_ANIMATION ? fragmentModel.getBackwardEnterAnimResId() : customEnterAnimResId;
                                    int exitAnimResIdB = customExitAnimResId == RetailUIConst.NO_ANIMATION ? mFragmentModel.getBackwardExitAnimResId() : customExitAnimResId;
                                    getFragmentManager().beginTransaction().setCustomAnimations(enterAnimResIdB, exitAnimResIdB).replace(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
                                    break;
                                case TRANSACTION_DIR_FORWARD_ADD:
                                    int enterAnimResIdFA = customEnterAnimResId == RetailUIConst.NO_ANIMATION ? fragmentModel.getForwardEnterAnimResId() : customEnterAnimResId;
                                    // With ADD the outgoing fragment stays under the new one, so
                                    // the model's exit animation is not used and 0 means none.
                                    int exitAnimResIdFA = customExitAnimResId == RetailUIConst.NO_ANIMATION ? 0 : customExitAnimResId;
                                    getFragmentManager().beginTransaction().setCustomAnimations(enterAnimResIdFA, exitAnimResIdFA).add(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
                                    // Recorded so the delayed handler message removes it after the
                                    // animation.
                                    insertFragment(previousFragment);
                                    break;
                                case TRANSACTION_DIR_BACKWARD_ADD:
                                    int enterAnimResIdBA = customEnterAnimResId == RetailUIConst.NO_ANIMATION ? fragmentModel.getBackwardEnterAnimResId() : customEnterAnimResId;
                                    int exitAnimResIdBA = customExitAnimResId == RetailUIConst.NO_ANIMATION ? 0 : customExitAnimResId;
                                    getFragmentManager().beginTransaction().setCustomAnimations(enterAnimResIdBA, exitAnimResIdBA).add(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
                                    insertFragment(previousFragment);
                                    break;
                                default:
                                    break;
                            }
                        }

                        onFragmentChangeEvent(fragmentChangeType.name(), fragmentModel.getName(this));
                        onStartedFragmentTransition(previousFragment, mFragment);

                        AnalyticsEvent.getInstance().screenChangeEvent(this, fragmentChangeType.name(), fragmentModel.getName(this));

                        // A delay of 0 or less falls back to 550 ms; a subclass returning 0 keeps
                        // changingFragment true and ADD leftovers in place for 550 ms.
                        int delayTime = onChangeFragmentDelayTime(fragmentModel, direction);
                        if (delayTime <= 0) {
                            delayTime = 550;
                        }
                        // The direction travels as the message object and is read back in
                        // handleMessage.
                        fragmentHandler.sendMessageDelayed(fragmentHandler.obtainMessage(changeFragmentWhat, direction), delayTime);


                        // Replaced only after the transaction, so the exit-animation lookups above
                        // read the outgoing model.
                        mFragmentModel = fragmentModel;

                        setNoInteractionTimeoutDuration();
                    }
                }
            }
        }
    }


    /**
     * A null fragment is ignored, so an ADD change with nothing shown before adds nothing to the
     * list.
     */
    public void insertFragment(BaseFragment previousFragment) {

        if (previousFragment != null) {
            mFragments.add(previousFragment);
        }
    }


    /**
     * Each fragment is removed in its own transaction, committed allowing state loss like the
     * other transactions here.
     */
    public void removeFragments() {
        for (int i = 0; i < mFragments.size(); i++) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(mFragments.get(i));
            ft.commitAllowingStateLoss();
            mFragments.remove(i);
        }
    }


    /**
     * Called after the transaction is committed and before the delayed end-of-transition message.
     */
    public abstract void onStartedFragmentTransition(BaseFragment previousFragment, BaseFragment currentFragment);

    /**
     * canceledCode is 0 for a placeholder, 1 for already loaded, 2 for a change in progress, 3 for
     * a model not loaded, 4 for a veto and 5 for a failed fragment creation.
     */
    public abstract void onCanceledChangeFragment(BaseFragment previousFragment, int canceledCode);

    /**
     * Called with the current model as both arguments when the requested screen is already shown.
     */
    public abstract void onRejectedChangeFragment(FragmentModel fromFragmentModel, FragmentModel toFragmentModel);

    /**
     * Receives the outgoing model, null on the first change, and the loaded target; returning true
     * vetoes the change.
     */
    public abstract boolean onStopChangeFragment(FragmentModel fromFragmentModel, FragmentModel toFragmentModel);

    /**
     * Milliseconds until the end-of-transition message; values of 0 or less become 550.
     */
    public abstract int onChangeFragmentDelayTime(FragmentModel fragmentModel, RetailUIConst.TransactionDir direction);

    /**
     * Returning an enter id then an exit id overrides the model animations; the empty default
     * keeps them.
     */
    public int[] getCustomAnimations() {
        return new int[0];
    }

    public void setCustomAnimations(int enterAnimResId, int exitAnimResId) {
    }

    public String getDeviceSpecActionBackKey() {
        return null;
    }

    public void setDeviceSpecActionBackKey(String deviceSpecActionBackKey) {
        // Overriding if it uses DeviceSpecActionBackKey
    }

    /**
     * Returning null keeps the arguments carried over from the outgoing fragment, or from the new
     * one during a wearable jump.
     */
    public ArgumentModel getArgumentModel(String fromId, String toId) {
        // Overriding if it uses ArgumentModel to give and pass argument by each transition
        return null;
    }

    /**
     * -1 means no jump pending; any higher value makes changeFragment reload even the current
     * screen, after which it is reset to -1.
     */
    public void setJumpToIndexForWearable(int i) {
        jumpToIndexForWearable = i;
    }

    public int getJumpToIndexForWearable() {
        return jumpToIndexForWearable;
    }

    /**
     * Invoked from the HomeKeyWatcher listener while watching runs between onResume and onPause.
     */
    protected abstract void onHomeKeyPressed();

    /**
     * Called with the change type and screen name after a committed change, and before self-finish
     * with getChangeType() and the raw json.
     */
    protected abstract void onFragmentChangeEvent(String changeType, String fragmentName);

}
