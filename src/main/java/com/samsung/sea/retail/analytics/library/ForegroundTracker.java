package com.samsung.sea.retail.analytics.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app's activities come to the foreground or all leave it. It counts
 * started activities; the app counts as in the foreground until its last started activity stops.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundTracker instance = null;
    /**
     * Copy-on-write lets a listener be added while a callback loop is iterating.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only lifecycle callbacks change this count, and those run on the main thread.
     */
    private int startedActivities = 0;

    private ForegroundTracker() {
    }

    /**
     * Registers with the Application only once, and activities already started before the first
     * call are not counted.
     */
    public static synchronized ForegroundTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundTracker();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners hear onForeground only on the 0 to 1 step. Moving between two of the app's
        // activities fires nothing, because the next activity starts before the previous one
        // stops.
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a matching start (the tracker was created late) is ignored.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
