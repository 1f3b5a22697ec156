/*
 * Each message passes through track when it is sent, on the caller's thread, and later through
 * handle on this thread. track sets the active and paused flags that callers read. Only handle
 * touches the SessionInfo, so the session object needs no lock. A session opens with
 * MSG_SESSION_STARTED and collects recorded events. MSG_SCREEN_EVENT_UPDATED rewrites the last
 * event's extras, and MSG_SESSION_ENDED closes the session, reports it and drops it.
 */
package com.samsung.sea.retail.analytics.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Collects the events of the current session on its own thread. When the session ends it builds
 * the {@link AnalyticsReport} and hands its JSON to the retail agent in one broadcast that only
 * holders of the agent's KINESIS permission receive.
 */
public class SessionThread extends HandlerThread {

    /** The retail agent's action for a finished session report; the JSON is in EXTRA_REPORT. */
    public static final String ACTION_REPORT = "com.samsung.sea.retailagent.rtp.action.ANALYTICS_REPORT";
    /**
     * The extra key under which the report JSON travels.
     */
    public static final String EXTRA_REPORT = "report";
    public static final String REPORT_PERMISSION = "com.samsung.sea.retailagent.rtp.permission.KINESIS";

    private final Context context;
    /**
     * Created by the first getHandler call, under the instance lock.
     */
    private Handler handler;
    private SessionInfo session;
    // Set when a message is sent, so callers see the state of everything they have dispatched.
    private volatile boolean active = false;
    /**
     * Becomes true after an exit-app event and false again after a resume event, a session start
     * or a session end.
     */
    private volatile boolean paused = false;

    public SessionThread(String name, Context context) {
        super(name);
        this.context = context;
    }

    /**
     * The thread must already be started, since the handler is bound to its looper.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                    // Send variants such as sendMessage and sendMessageDelayed end up here, so
                    // their messages are tracked before they are queued.
                    track(msg.what, event(msg));
                    return super.sendMessageAtTime(msg, uptimeMillis);
                }

                @Override
                public void handleMessage(Message msg) {
                    handle(msg);
                }
            };
        }
        return handler;
    }

    public boolean isSessionActive() {
        return active;
    }

    public boolean isSessionPaused() {
        return paused;
    }

    private static ScreenEvent event(Message msg) {
        // Setting the class loader lets the Bundle rebuild the Parcelable; a message without an
        // event gives null.
        msg.getData().setClassLoader(ScreenEvent.class.getClassLoader());
        return msg.getData().getParcelable(Constants.EXTRA_SCREEN_EVENT);
    }

    private void track(int what, ScreenEvent event) {
        // The flags change at send time, so a caller that sends a start and then asks
        // isSessionActive sees true before the thread has handled the message.
        if (what == Constants.MSG_SESSION_STARTED) {
            active = true;
            paused = false;
        } else if (what == Constants.MSG_SESSION_ENDED) {
            active = false;
            paused = false;
        } else if (what == Constants.MSG_SCREEN_EVENT_RECORDED && event != null) {
            // Events of any other type leave paused as it was.
            if (Constants.SESSION_RESUME.equals(event.eventType)) {
                paused = false;
            } else if (AnalyticsHandler.EVENT_TYPE.ET_EXITAPP.toString().equals(event.eventType)) {
                paused = true;
            }
        }
    }

    private void handle(Message msg) {
        ScreenEvent event = event(msg);
        switch (msg.what) {
            case Constants.MSG_SESSION_STARTED:
                session = new SessionInfo();
                // The start event itself becomes the first entry of the new session.
                session.screenEvents.add(event);
                break;
            case Constants.MSG_SCREEN_EVENT_RECORDED:
                // Events recorded before any start are dropped.
                if (session != null) {
                    // An event without a current screen takes the last event's next screen; after
                    // DECISION to DECISION_LIST_PAY, a swipe gets DECISION_LIST_PAY.
                    if (event.currentScreen == null && !session.screenEvents.isEmpty()) {
                        event.currentScreen = last().nextScreen;
                    }
                    session.screenEvents.add(event);
                }
                break;
            case Constants.MSG_SCREEN_EVENT_UPDATED:
                if (session != null && !session.screenEvents.isEmpty()) {
                    // Only the extras change; a missing key sets them to null.
                    last().extras = msg.getData().getString(Constants.EXTRA_SCREEN_EVENT_EXTRAS);
                }
                break;
            case Constants.MSG_SESSION_ENDED:
                if (session != null) {
                    // A session always holds its start event, so last() has an entry. The end
                    // marker's current screen is set to the last screen shown.
                    event.currentScreen = last().nextScreen;
                    session.screenEvents.add(event);
                    session.endTimestamp = TimeUtil.getUtcTimestamp();
                    // The report is built and broadcast on this thread; clearing session
                    // afterwards turns a second end into a no-op.
                    report(new AnalyticsReport(context, session).toJson());
                    session = null;
                }
                break;
            default:
                break;
        }
    }

    private ScreenEvent last() {
        // Callers either check that the list is not empty or rely on the start event being in it.
        return session.screenEvents.get(session.screenEvents.size() - 1);
    }

    private void report(String json) {
        AnalyticsLog.debug(getName(), json);
        context.sendBroadcast(new Intent(ACTION_REPORT).putExtra(EXTRA_REPORT, json), REPORT_PERMISSION);
    }
}
