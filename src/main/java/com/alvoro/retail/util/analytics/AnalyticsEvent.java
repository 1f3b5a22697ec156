/*
 * Forwards analytics calls to whichever context in a wrapper chain implements IAnalyticsEvent, so
 * a caller holding any Context can report screen changes and user actions. The single lazily
 * created instance runs findEventListener again on every call. Both reporting methods drop the
 * event without a word when no implementer is found.
 */
package com.alvoro.retail.util.analytics;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

/**
 * This class is used for calling event method to register/logging user behavior
 */
public class AnalyticsEvent {
    private static final String logTag = AnalyticsEvent.class.getSimpleName();

    /*****************************************************************************
     SINGLETON
     *****************************************************************************/
    private static AnalyticsEvent instance = null;

    /**
     * The second null check inside the lock stops a thread that was waiting on the lock from
     * building another instance.
     */
    public static AnalyticsEvent getInstance() {
        if (instance == null) {
            synchronized (AnalyticsEvent.class) {
                if (instance == null) {
                    instance = new AnalyticsEvent();
                }
            }
        }
        return instance;
    }

    private AnalyticsEvent() {
    }

    /*****************************************************************************
     MAIN
     findEventListener : find the activity which implements IAnalyticsEvent
     screenChangeEvent : this is used for logging screen change event
     userEvent : this is used for logging user event
     *****************************************************************************/
    private IAnalyticsEvent findEventListener(Context context) {
        IAnalyticsEvent listener = null;
        try {
            // A null context ends the search with null, and so does a wrapper whose base context
            // is null.
            if (context != null) {
                if (context instanceof IAnalyticsEvent) {
                    listener = (IAnalyticsEvent) context;
                } else {
                    // Each recursive call unwraps one ContextWrapper layer until a context
                    // implements the interface. A context that is neither an implementer nor a
                    // ContextWrapper throws on this cast, and the catch logs it and returns null.
                    Context c = ((ContextWrapper) context).getBaseContext();
                    listener = findEventListener(c);
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "##### getInterface : Can't find an activity which implements IAnalyticsEvent interface");
            e.printStackTrace();
        }
        return listener;
    }

    public void screenChangeEvent(Context context, String screenName, String displayName){
        // The listener is looked up fresh for each event rather than cached, so it always follows
        // the context passed in.
        IAnalyticsEvent screenChangeListener = findEventListener(context);
        if(screenChangeListener!=null){
            screenChangeListener.onScreenChangeEvent(screenName, displayName);
        }
    }

    public void userEvent(Context context, String category, String action){
        IAnalyticsEvent userEventListener = findEventListener(context);
        if(userEventListener!=null){
            userEventListener.onUserEvent(category, action);
        }
    }
}
