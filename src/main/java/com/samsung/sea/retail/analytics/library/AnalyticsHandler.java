package com.samsung.sea.retail.analytics.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;

import com.samsung.sea.retail.analytics.library.timer.ActionTimer;
import com.samsung.sea.retail.analytics.library.timer.BroadcastTimer;
import com.samsung.sea.retail.analytics.library.timer.TimeoutListener;

/**
 * Handler for logging and submitting analytics events.
 */
public class AnalyticsHandler {
    /**
     * Event source codes.
     */
    public enum EVENT_SOURCE {
        @Keep
        ES_UNKNOWN("unknown_source"),
        @Keep
        ES_LOST_FOCUS("lost_focus"),
        @Keep
        ES_USER_LAUNCH("user_launch"),
        @Keep
        ES_PROXIMITY_DETECTION("proximity_detection"),
        @Keep
        ES_TAP("tap"),
        @Keep
        ES_KEYBOARD("keyboard"),
        @Keep
        ES_SWIPE("swipe"),
        @Keep
        ES_SWIPE_LEFT("swipe_left"),
        @Keep
        ES_SWIPE_RIGHT("swipe_right"),
        @Keep
        ES_SWIPE_UP("swipe_up"),
        @Keep
        ES_SWIPE_DOWN("swipe_down"),
        @Keep
        ES_MENU("menu"),
        @Keep
        ES_BACKKEY("backkey"),
        @Keep
        ES_HOMEKEY("homekey"),
        @Keep
        ES_INPUT_TIMEOUT("input_timeout"),
        @Keep
        ES_TIMEOUT("timeout");

        private final String value;

        private EVENT_SOURCE(String v) {
            value = v;
        }

        /**
         * Reports carry this string, so changing a value changes what downstream analytics
         * receives.
         */
        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Event type codes.
     */
    public enum EVENT_TYPE {
        @Keep
        ET_UNKNOWN("unknown_event"),
        @Keep
        ET_AUTO("auto"),
        @Keep
        ET_SCREEN_EVENT("screen_event"),
        @Keep
        ET_USER_INTERACTION("user_interaction"),
        @Keep
        ET_ROTATION("rotation"),
        @Keep
        ET_CHAPTER_INTERACTION("chapter_interaction"),
        @Keep
        ET_GAZE("gaze"),
        @Keep
        ET_EXITAPP("app_exit");

        private final String value;

        private EVENT_TYPE(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    private static final String[] REQUIRED_PERMISSIONS = {
            "com.samsung.sea.retailagent.permission.STORE_INFO",
            "com.samsung.sea.retailagent.rtp.permission.KINESIS"};
    private static final String TAG = AnalyticsHandler.class.getSimpleName();
    private static AnalyticsHandler instance = null;
    private final Context context;
    private final ForegroundTracker.Listener foregroundListener = new ForegroundTracker.Listener() {

        @Override
        public void onForeground() {
            AnalyticsLog.debug(TAG, "App is in foreground");
            // Only the first foreground call after a background period acts; repeated onForeground
            // calls do nothing.
            if (!inForeground) {
                inForeground = true;
                // Analytics stop when in bg -> cancel
                if (isFlagSet(Constants.FLAG_STOP_WHEN_BG)) {
                    // FLAG_STOP_WHEN_BG includes FLAG_LOG_WHEN_BG, so both of these blocks run
                    // when the stop flag is set.
                    cancelTimers();
                }

                // if current evnt assigned, current evnt will log
                if (isFlagSet(Constants.FLAG_LOG_WHEN_BG)) {
                    // Locks the handler, as its synchronized methods do.
                    synchronized (AnalyticsHandler.this) {
                        // if this is null do not re add
                        if (AnalyticsHandler.this.pendingScreenEvent != null) {
                            // switch to resume timer
                            AnalyticsHandler.this.currentScreenEvent = AnalyticsHandler.this.pendingScreenEvent;
                            // The pending event is re-sent after RESUME_SESSION_TIMEOUT unless
                            // another dispatch cancels the timer first.
                            switchToResumeTimer();
                        }
                    }
                }
            }
        }

        @Override
        public void onBackground() {
            AnalyticsLog.debug(TAG, "App is in background");
            inForeground = false;
            // With no session, or no background logging requested, nothing is recorded on entering
            // the background.
            if (!isSessionActive() || !isFlagSet(Constants.FLAG_LOG_WHEN_BG)) {
                return;
            }
            // Guards against logging a second exit event when the current screen is already the
            // outside-app marker.
            if (!Constants.APP_EXITED.equals(currentScreenName)) {
                sendEvent(new ScreenEvent(Constants.APP_EXITED, "app_exit",
                        endSource == null ? "unknown_source" : endSource, nextScreenExtras));

                // Extras are consumed by the exit event so they are not attached again to a later
                // event.
                nextScreenExtras = null;
            }
            boolean isSessionPaused = isSessionPaused();
            if (isSessionPaused || isFlagSet(Constants.FLAG_STOP_WHEN_BG)) {
                if (isSessionPaused) {
                    // A paused session ends at once; otherwise, under the stop flag, it ends only
                    // when the end timer fires.
                    endSessionInternal(EVENT_SOURCE.ES_LOST_FOCUS, null);
                } else {
                    switchToEndTimer();
                }
            }
        }

    };
    private final InputTimeoutListener inputTimeoutListener = new InputTimeoutListener() {
        @Override
        public void onInputTimeout() {
            AnalyticsLog.debug(TAG, "onInputTimeout()");
            endSessionInternal(EVENT_SOURCE.ES_INPUT_TIMEOUT, null);
        }
    };
    private final TimeoutListener endTimeoutListener = new TimeoutListener() {
        @Override
        public void onTimeout(String timerName) {
            AnalyticsLog.debug(TAG, "EST timeout");
            // Goes through endSession, so endSource is set to lost_focus before the session-ended
            // event is built.
            endSession(EVENT_SOURCE.ES_LOST_FOCUS);

        }
    };
    private final TimeoutListener resumeTimeoutListener = new TimeoutListener() {
        @Override
        public void onTimeout(String timerName) {
            AnalyticsLog.debug(TAG, "RST timeout");
            // Locks the handler so currentScreenEvent cannot be cleared by endSessionInternal
            // between the null check and the send.
            synchronized (AnalyticsHandler.this) {
                if (currentScreenEvent != null) {
                    sendEvent(currentScreenEvent);
                }
            }

        }
    };
    private final Handler handler;
    private final SessionThread sessionManager;
    private final InputTimer inputTimer;
    private int flags;
    private ScreenEvent pendingScreenEvent = null;
    private ScreenEvent currentScreenEvent = null;
    private String currentScreenName = null;
    private boolean inForeground = true;
    private String previousEventName = null;
    private String endSource = null;
    private String nextScreenExtras = null;
    private BroadcastTimer endSessionTimer = null;
    private BroadcastTimer resumeSessionTimer = null;

    /**
     * Private because instances come only from getInstance. The session thread must be started
     * before its handler is read, or the handler may not exist yet.
     */
    @Keep
    private AnalyticsHandler(Context aContext) {
        Log.i(TAG, "AnalyticsHandler (" + Constants.VERSION + ")");

        context = aContext;

        // Start session manager
        sessionManager = new SessionThread(TAG, context);
        sessionManager.start();

        // Start input timer
        inputTimer = InputTimer.getInstance(context);
        inputTimer.start();
        handler = sessionManager.getHandler();

        ForegroundTracker.getInstance(context).addListener(foregroundListener);

        // Create Broadcast timer for END_TIMER
        endSessionTimer = new ActionTimer(context, Constants.ACTION_END_SESSION, endTimeoutListener);
        endSessionTimer.register();

        // Create Broadcast timer for RESUME_TIMER
        resumeSessionTimer = new ActionTimer(context, Constants.ACTION_RESUME_SESSION, resumeTimeoutListener);
        resumeSessionTimer.register();
    }

    // Cancels pending timers and passes the event to the session handler in a message bundle.
    private void dispatchMessage(int action, ScreenEvent event) {
        // Any dispatched message cancels both the end and resume timers, so a new event during the
        // 500 ms window keeps the session alive.
        cancelTimers();

        Message msg = handler.obtainMessage(action);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_SCREEN_EVENT, event);
        msg.setData(bundle);

        handler.sendMessage(msg);
        // Events built with a null next screen leave currentScreenName unchanged.
        if (event.nextScreen != null) {
            currentScreenName = event.nextScreen;
        }
        // Once something has been dispatched, nothing remains pending to replay on foreground.
        pendingScreenEvent = null;
    }

    private boolean isFlagSet(int flagEnum) {
        // All bits must match, so testing FLAG_STOP_WHEN_BG (0x03) needs both 0x02 and 0x01 set;
        // 0x02 alone fails.
        return (flags & flagEnum) == flagEnum;
    }

    private static boolean hasPermission(Context context, String perm) {
        return context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    private void cancelTimers() {
        AnalyticsLog.debug(TAG, "cancel timer");
        endSessionTimer.cancel();
        resumeSessionTimer.cancel();
    }

    private void sendEvent(final ScreenEvent screenEvent) {
        if (handler == null) {
            AnalyticsLog.error(TAG, "Handler is null");
            return;
        }

        dispatchMessage(Constants.MSG_SCREEN_EVENT_RECORDED, screenEvent);
    }

    private void switchToEndTimer() {
        resumeSessionTimer.cancel();
        endSessionTimer.start(Constants.END_SESSION_TIMEOUT);
    }

    private void switchToResumeTimer() {
        endSessionTimer.cancel();
        resumeSessionTimer.start(Constants.RESUME_SESSION_TIMEOUT);
    }

    /**
     * Retrieve an object pointer for the {@link AnalyticsHandler} class.
     *
     * @param context Context object
     * @return an instance of {@link AnalyticsHandler}
     */
    @Keep
    public static synchronized AnalyticsHandler getInstance(Context context) {
        // The permission check runs only in debug builds and only on first creation. The
        // application context is stored so an Activity is not retained by the singleton.
        if (null == instance) {
            // Code to check if client app has given required permissions
            if (AnalyticsLog.DEBUG) {
                for (String requiredPermission : REQUIRED_PERMISSIONS) {
                    if (!hasPermission(context, requiredPermission)) {
                        throw new SecurityException(requiredPermission + " is missing from manifest");
                    }
                }
            }
            instance = new AnalyticsHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Add information for an event to the analytics logs.
     *
     * @param currentEventName an unique name to identify the current screen
     * @param eType            type of the event
     * @param eSource          source of the event
     * @return result code indicating if a session started or resumed or the event was simply
     * added.
     * @see Constants#RESULT_EVENT_ADDED
     * @see Constants#RESULT_SESSION_RESUMED
     * @see Constants#RESULT_SESSION_STARTED
     */
    synchronized int addEventInternal(final String currentEventName,
                                      EVENT_TYPE eType,
                                      final EVENT_SOURCE eSource,
                                      final String extras) {
        int result = Constants.RESULT_EVENT_ADDED;
        // Explicit extras take precedence; the stored next-screen extras are used only when
        // the caller passes none.
        String screenExtras = (extras == null && nextScreenExtras != null) ? nextScreenExtras
                : extras;
        if (isSessionActive()) {
            if (isSessionPaused()) {
                // Reset the input timer since the session is resumed now.
                // A timer is started each time a session is resumed. If the user becomes idle for a
                // configured length of time the session is ended.
                inputTimer.setListener(inputTimeoutListener);
                // A Paused session is being resumed
                recordScreenEvent(new ScreenEvent(null, currentEventName,
                        Constants.SESSION_RESUME, eSource.toString(), screenExtras));
                result = Constants.RESULT_SESSION_RESUMED;
            } else {
                // Record the current screen Info
                recordScreenEvent(new ScreenEvent(currentEventName, eType.toString(), eSource
                        .toString(), screenExtras));
                result = Constants.RESULT_EVENT_ADDED;
            }
        } else {
            // With no setSessionParams call and no earlier event, the session starts from the
            // unknown-screen marker.
            if (previousEventName == null)
                previousEventName = Constants.UNKNOWN_SCREEN;
            // Start a new session
            startSessionInternal(previousEventName, currentEventName, eSource.toString(), screenExtras);
            result = Constants.RESULT_SESSION_STARTED;
        }
        // These resets run on every path, so extras and end source apply to one event only.
        previousEventName = currentEventName;
        nextScreenExtras = null;
        endSource = null;
        return result;
    }

    /**
     * End session internal method
     *
     * @param eSource event source type
     * @param eExtra  event extras in string format
     */

    synchronized void endSessionInternal(EVENT_SOURCE eSource, final String eExtra) {
        if (handler == null) {
            AnalyticsLog.error(TAG, "Handler is null");
            return;
        }
        // The same fallback rule as addEventInternal: caller extras first, then stored next-screen
        // extras.
        String extras = (eExtra == null && nextScreenExtras != null) ? nextScreenExtras : eExtra;

        dispatchMessage(Constants.MSG_SESSION_ENDED,
                new ScreenEvent(null, Constants.SESSION_ENDED, eSource.toString(), extras));

        // Stop Input timer
        inputTimer.setListener(null);
        inputTimer.stopTimer();
        // The last screen is kept as pending so that returning to the foreground can re-send it.
        pendingScreenEvent = currentScreenEvent;
        currentScreenEvent = null;
    }

    /**
     * record screen event internal
     *
     * @param screenEvent screen event object
     */
    synchronized void recordScreenEvent(final ScreenEvent screenEvent) {
        if (handler == null) {
            AnalyticsLog.error(TAG, "Handler is null");
            return;
        }
        // isNull() is checked as well as a null reference, and either one throws rather than
        // returning silently.
        if (screenEvent == null || screenEvent.isNull()) {
            throw new IllegalArgumentException("Screen Event cannot be null");
        }
        // Reset the input timer
        // A timer is started each time the user interacts with app. If the user becomes idle for a
        // configured length of time the session is ended.
        inputTimer.resetTimer();
        currentScreenEvent = screenEvent;
        // In the background under the log flag, the event becomes current but is not sent; it is
        // sent later from the resume path.
        if (isFlagSet(Constants.FLAG_LOG_WHEN_BG) && !inForeground) {
            AnalyticsLog.info(TAG, "event to added when in FG: " + screenEvent.toString());
            return;
        } else {
            sendEvent(screenEvent);
        }
    }

    /**
     * Start a new session internal method
     *
     * @param curScreen current screen info
     * @param nextScreen next screen information
     * @param eSource    event source type
     * @param eExtra     event extras in string format
     */
    synchronized void startSessionInternal(String curScreen, String nextScreen, final String eSource, final String eExtra) {
        if (handler == null) {
            AnalyticsLog.error(TAG, "Handler is null");
            return;
        }
        // The dispatch is skipped and the exception thrown before any state changes, so a null
        // screen leaves the handler untouched.
        if (null == curScreen) {
            throw new IllegalArgumentException("current screen cannot be null");
        }
        ScreenEvent screenEvent = new ScreenEvent(curScreen, nextScreen, Constants.SESSION_STARTED,
                eSource, eExtra);
        currentScreenEvent = screenEvent;
        // Starting a session forces the foreground state, so events recorded next are sent
        // immediately.
        inForeground = true;
        dispatchMessage(Constants.MSG_SESSION_STARTED, screenEvent);
        // Start input timer after sending initial event.
        inputTimer.setListener(inputTimeoutListener);
        inputTimer.startTimer();
    }

    /**
     * Add a user interaction event to a currently existing analytics session.
     * If a session does not exist, a new session is started.
     * <p>
     * If the application is added to the background, an <em>Application Exited</em>
     * event is automatically generated and the session is paused.
     * <p>
     * The session will be ended based on one of the following conditions:
     * <ol>
     * <li>The user does not interact with the app for some configurable time set by the developer.
     * </li>
     * <li>A call is made to {@link #endSession(EVENT_SOURCE)} </li>
     * </ol>
     * <p/>
     *
     * @param currentEventName an unique name to identify the current screen
     * @param eType            type of the event
     * @param eSource          source of the event
     * @return result code indicating if a session started or resumed or the event was simply
     * added.
     * @see Constants#RESULT_EVENT_ADDED
     * @see Constants#RESULT_SESSION_RESUMED
     * @see Constants#RESULT_SESSION_STARTED
     */
    @Keep
    public synchronized int addEvent(String currentEventName,
                                     EVENT_TYPE eType,
                                     final EVENT_SOURCE eSource) {
        return addEventInternal(currentEventName, eType, eSource, null);
    }

    /**
     * Call this method to end an analytics session if your application needs
     * to explicitly control the beginning and end of a session.
     *
     * @param eSource event source type
     */
    @Keep
    public synchronized void endSession(EVENT_SOURCE eSource) {
        endSource = eSource.toString();
        endSessionInternal(eSource, null);
    }

    /**
     * Call this method to know if an analytics session is active.
     *
     * @return {@code true} if a session is active, {@code false} or otherwise.
     */
    @Keep
    public synchronized boolean isSessionActive() {
        return sessionManager.isSessionActive();
    }

    /**
     * Call this method to know if an analytics session is paused.
     *
     * @return {@code true} if a session is paused, {@code false} or otherwise.
     */
    @Keep
    public synchronized boolean isSessionPaused() {
        return sessionManager.isSessionPaused();
    }

    /**
     * Restart the inactivity timer.
     * This method can be called to reset the inactivity timer, even if a screen event
     * is not sent.
     * This method is useful for proximity detection, where the presence of people near
     * the device is known, even if a screen event is not sent.
     */
    @Keep
    public synchronized void resetInputTimer() {
        AnalyticsLog.debug(TAG, "Input timer will be restarted");
        inputTimer.resetTimer();
    }

    /**
     * The Flags to modify behaviour.
     * NOTE: The flags should not be set when a session is in progress.
     *
     * @param flags Flags
     * @throws IllegalStateException if flags are set when a session is active
     * @see Constants#FLAG_LOG_WHEN_BG
     * @see Constants#FLAG_STOP_WHEN_BG
     */
    @Keep
    public void setFlags(int flags) {
        // Not synchronized; it reads session state directly so flags cannot change mid-session.
        if (sessionManager.isSessionActive()) {
            throw new IllegalStateException("Cannot set flags when session is in progress");
        }
        this.flags = flags;
    }

    /**
     * Extras to add to a screen event where a session is resumed or started by
     * calling {@link #addEvent(String, EVENT_TYPE, EVENT_SOURCE)}.
     *
     * @param nextScreenExtras screen extras
     */
    @Keep
    public synchronized void setNextScreenExtras(String nextScreenExtras) {
        this.nextScreenExtras = nextScreenExtras;
    }

    /**
     * Call this method when {@link #addEvent(String, EVENT_TYPE, EVENT_SOURCE)}
     * starts a session instead of resuming one.
     * The param should be the name of the first screen to be added in the session.
     *
     * @param firstScreenName first screen name
     */
    @Keep
    public synchronized void setSessionParams(String firstScreenName) {
        previousEventName = firstScreenName;
    }

    @Keep
    public synchronized void updateCurrentScreenExtras(final String extras) {
        // No handler null check here, unlike the other senders.
        Message msg = handler.obtainMessage(Constants.MSG_SCREEN_EVENT_UPDATED);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_SCREEN_EVENT_EXTRAS, extras);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
