/*
 * Wraps the retail AnalyticsHandler library in one shared object that starts, resumes and ends
 * analytics sessions and records screen and user events. Each method gets the handler for the
 * given Context, checks its session state, then adds an event and updates the current screen
 * extras text. Callers' string action names become library event sources through parseEventSource.
 * The only local state is the screen names stored by the two setters, and logScreenEvent reads
 * currentScreen for its from-screen text.
 */
package com.alvoro.retail.analytics;

import android.content.Context;
import android.util.Log;

import com.samsung.sea.retail.analytics.library.AnalyticsHandler;

public class SamsungAnalytics {

    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static SamsungAnalytics instance = null;
    private static final String logTag = SamsungAnalytics.class.getSimpleName();

    /**
     * Set only by setCurrentScreen; logScreenEvent reads it but never changes it, so callers must
     * update it themselves after a screen change.
     */
    private String currentScreen;
    private String lastScreen;

    private SamsungAnalytics() {

    }

    public static SamsungAnalytics getInstance() {
        if (instance == null) {
            instance = new SamsungAnalytics();
        }
        return instance;
    }

    /**
     * Checks paused before active: a paused session gets a launch event tagged as resumed, an
     * inactive one first gets session params for screenId and then a launch event tagged as
     * started, and an active, unpaused session is left untouched with nothing logged.
     */
    void resumeSession(Context context, String screenId) {

        if (this.isSessionPaused(context)) {
            Log.d(logTag, "##### SamsungAnalytics: resumeSession() +++++");
            AnalyticsHandler.getInstance(context).addEvent(screenId,
                    AnalyticsHandler.EVENT_TYPE.ET_USER_INTERACTION,
                    AnalyticsHandler.EVENT_SOURCE.ES_USER_LAUNCH);

            AnalyticsHandler.getInstance(context).updateCurrentScreenExtras("Session resumed on " + screenId);
            Log.d(logTag, "##### SamsungAnalytics: resumeSession() -----");
        } else if (!this.isSessionActive(context)) {
            Log.d(logTag, "##### SamsungAnalytics: startSession() +++++");
            AnalyticsHandler.getInstance(context).setSessionParams(screenId);

            AnalyticsHandler.getInstance(context).addEvent(screenId,
                    AnalyticsHandler.EVENT_TYPE.ET_USER_INTERACTION,
                    AnalyticsHandler.EVENT_SOURCE.ES_USER_LAUNCH);

            AnalyticsHandler.getInstance(context).updateCurrentScreenExtras("Session started on " + screenId);
            Log.d(logTag, "##### SamsungAnalytics: startSession() -----");
        }


    }

    private boolean isSessionActive(Context context) {
        return AnalyticsHandler.getInstance(context).isSessionActive();
    }

    private boolean isSessionPaused(Context context) {
        return AnalyticsHandler.getInstance(context).isSessionPaused();
    }

    /**
     * Skips both the end call and the log line when no session is active.
     */
    void endSession(Context context, AnalyticsHandler.EVENT_SOURCE reason) {
        if (isSessionActive(context)) {
            AnalyticsHandler.getInstance(context).endSession(reason);
            Log.d(logTag, "[END_SESSION] reason is " + reason.toString());
        }

    }

    /**
     * The currentScreen parameter shadows the field, so this method neither reads nor stores the
     * tracked screen; the event is recorded under the given screen with the parsed action, then
     * the extra text is attached.
     */
    void logUserEvent(Context context, String currentScreen, String extra, String reason) {
        AnalyticsHandler.EVENT_SOURCE reasonEnum = this.parseEventSource(reason);
        AnalyticsHandler.getInstance(context).addEvent(currentScreen,
                AnalyticsHandler.EVENT_TYPE.ET_USER_INTERACTION, reasonEnum);

        AnalyticsHandler.getInstance(context).updateCurrentScreenExtras(extra);
        Log.d(logTag, "[USER_EVENT] current screen = " + currentScreen + ", action = " + reason + ", extra = " + extra);

    }

    /**
     * Builds the extra text from session state, tested in this order for toScreen "cart": no
     * active session sets session params and gives "Session started on cart screen."; a paused
     * session gives "Go to cart screen."; otherwise, with currentScreen "home", it gives "Go to
     * cart screen from home screen."
     */
    void logScreenEvent(Context context, String toScreen, String reason) {
        String extra = null;
        if (!this.isSessionActive(context)) {
            AnalyticsHandler.getInstance(context).setSessionParams(toScreen);
            extra = "Session started on " + toScreen + " screen.";
        } else if (this.isSessionPaused(context)) {
            extra = "Go to " + toScreen + " screen.";
        } else {
            extra = "Go to " + toScreen + " screen from " + currentScreen + " screen.";
        }

        AnalyticsHandler.EVENT_SOURCE reasonEnum = this.parseEventSource(reason);
        AnalyticsHandler.getInstance(context).addEvent(toScreen,
                AnalyticsHandler.EVENT_TYPE.ET_SCREEN_EVENT, reasonEnum);

        AnalyticsHandler.getInstance(context).updateCurrentScreenExtras(extra);

        // currentScreen here is the field, so the log shows whatever screen was stored before this
        // call unless the caller updated it first.
        Log.d(logTag, "[SCREEN_EVENT] from screen = " + currentScreen + ", to screen = " + toScreen + ", action = " + reason);
    }

    /**
     * The timer is reset only while a session is active; both log lines are written either way.
     */
    void resetInputTimer(Context context) {
        Log.d(logTag, "##### SamsungAnalytics: resetInputTimer() +++++");

        if (AnalyticsHandler.getInstance(context).isSessionActive()) {
            AnalyticsHandler.getInstance(context).resetInputTimer();
        }
        Log.d(logTag, "##### SamsungAnalytics: resetInputTimer() -----");
    }


    void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    void setLastScreen(String lastScreen) {
        this.lastScreen = lastScreen;
    }

    // Maps an action name to its event source; unrecognised names map to ES_UNKNOWN.
    AnalyticsHandler.EVENT_SOURCE parseEventSource(String reason) {
        AnalyticsHandler.EVENT_SOURCE ret = AnalyticsHandler.EVENT_SOURCE.ES_UNKNOWN;
        // Matching ignores case, so "Back_Pressed" gives ES_BACKKEY; a null reason throws
        // NullPointerException here.
        switch (reason.toLowerCase()) {
            case "start_app":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_USER_LAUNCH;
                break;
            case "back_pressed":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_BACKKEY;
                break;
            case "home_key":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_HOMEKEY;
                break;
            case "face_detection":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_PROXIMITY_DETECTION;
                break;
            case "tap":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_TAP;
                break;
            case "hamburger_menu":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_MENU;
                break;
            case "time_out":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_TIMEOUT;
                break;
            case "unknown_source":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_UNKNOWN;
                break;
            case "lost_focus":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_LOST_FOCUS;
                break;
            case "keyboard":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_KEYBOARD;
                break;
            case "swipe":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE;
                break;
            case "swipe_left":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE_LEFT;
                break;
            case "swipe_right":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE_RIGHT;
                break;
            case "swipe_up":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE_UP;
                break;
            case "swipe_down":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE_DOWN;
                break;
            // Scrolling is reported with the same source as a plain swipe.
            case "scroll":
                ret = AnalyticsHandler.EVENT_SOURCE.ES_SWIPE;
                break;
        }

        return ret;
    }
}
