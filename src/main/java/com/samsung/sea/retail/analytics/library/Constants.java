package com.samsung.sea.retail.analytics.library;

import android.support.annotation.Keep;

public class Constants {
    /**
     * Flag to log an app exit event when the app goes to the background.
     *
     * @see AnalyticsHandler#setFlags(int)
     */
    @Keep
    public static final int FLAG_LOG_WHEN_BG = 0x01;
    /**
     * Flag to end the session shortly after the app goes to the background.
     * Includes {@link #FLAG_LOG_WHEN_BG}.
     *
     * @see AnalyticsHandler#setFlags(int)
     */
    @Keep
    public static final int FLAG_STOP_WHEN_BG = 0x02 | FLAG_LOG_WHEN_BG;
    /**
     * Indicating that a single screen event was alone added as a result of calling
     * {@link AnalyticsHandler#addEvent(String, AnalyticsHandler.EVENT_TYPE, AnalyticsHandler.EVENT_SOURCE)}
     */
    @Keep
    public static final int RESULT_EVENT_ADDED = 3;
    /**
     * Indicating that a currently active analytics session was resumed as a result of calling
     * {@link AnalyticsHandler#addEvent(String, AnalyticsHandler.EVENT_TYPE, AnalyticsHandler.EVENT_SOURCE)}
     */
    @Keep
    public static final int RESULT_SESSION_RESUMED = 2;
    /**
     * Indicating that a new analytics session was started as a result of calling
     * {@link AnalyticsHandler#addEvent(String, AnalyticsHandler.EVENT_TYPE, AnalyticsHandler.EVENT_SOURCE)}
     */
    @Keep
    public static final int RESULT_SESSION_STARTED = 1;
    @Keep
    public static final String VERSION = "1.4" + ".20170519";
    /**
     * Message codes are read by the session thread handler and must stay distinct from each other;
     * the RESULT_ values are a separate space.
     */
    static final int MSG_SESSION_ENDED = 3;
    static final int MSG_SESSION_STARTED = 1;
    static final int MSG_SCREEN_EVENT_RECORDED = 5;
    static final int MSG_SCREEN_EVENT_UPDATED = 6;
    static final String SESSION_STARTED = "session_started";
    static final String SESSION_ENDED = "session_ended";
    static final String SESSION_RESUME = "session_resume";
    /**
     * Both timers wait 500 ms. A new event within that window cancels them and keeps the session.
     */
    static final long END_SESSION_TIMEOUT = 500L;
    static final long RESUME_SESSION_TIMEOUT = END_SESSION_TIMEOUT;
    /**
     * The same string as EVENT_TYPE.ET_UNKNOWN.
     */
    static final String UNKNOWN_SCREEN = "unknown_event";
    static final String APP_EXITED = "outside_app";
    static final String ACTION_END_SESSION = "com.samsung.sea.retail.analytics.ACTION_END_SESSION";
    static final String ACTION_RESUME_SESSION = "com.samsung.sea.retail.analytics.ACTION_RESUME_SESSION";
    static final String EXTRA_SCREEN_EVENT = "analytics_event";
    static final String EXTRA_SCREEN_EVENT_EXTRAS = "analytics_event_extras";
    /**
     * Timeout in milliseconds. Default is 10 seconds.
     */
    public static long timeoutMillis = 10000;

}
