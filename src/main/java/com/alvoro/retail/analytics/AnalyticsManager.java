/*
 * Forwards screen, user and lifecycle events to the SamsungAnalytics singleton, filtered by two
 * screen sets that callers supply. The manager remembers the current screen, so user events are
 * logged against whichever screen notifyScreenChanged or setScreenName named last. setAppInfo must
 * come first, because every call passes the stored application context on to the analytics or the
 * preferences.
 */
package com.alvoro.retail.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvoro.retail.util.PreferenceUtil;
import com.samsung.sea.retail.analytics.library.AnalyticsHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's entry to analytics: turns screen changes, user events and the app's resume and pause
 * into sessions of {@link SamsungAnalytics}. Screens in the ignore set log no events; entering a
 * screen in the do-not-report set ends the running session.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance = null;

    private final SamsungAnalytics analytics = SamsungAnalytics.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until setAppInfo stores the application context, which outlives any single activity
     * this singleton might otherwise hold.
     */
    private Context context;
    /**
     * The caller's set is kept as given, not copied, so later changes to it apply here; a null set
     * would make contains throw.
     */
    private Set<String> ignoreScreens = new HashSet<>();
    private Set<String> doNotReportScreens = new HashSet<>();
    private String currentScreen;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * The app keys are for a cloud analytics service that this build does not include; reports
     * go to the retail agent.
     */
    public void setAppInfo(Context context, String appKey, String cognitoKey) {
        this.context = context.getApplicationContext();
    }

    public void setIgnoreScreens(Set<String> screens) {
        ignoreScreens = screens;
    }

    public void setDoNotReportScreens(Set<String> screens) {
        doNotReportScreens = screens;
    }

    public void notifyScreenChanged(String changeType, String screenName) {
        // The do-not-report check comes first, so a screen in both sets ends the session instead
        // of being skipped.
        if (doNotReportScreens.contains(screenName)) {
            analytics.endSession(context, analytics.parseEventSource(changeType));
        } else if (!ignoreScreens.contains(screenName)) {
            analytics.logScreenEvent(context, screenName, changeType);
        }
        // Runs in every branch, so an ignored or unreported screen still becomes current, and user
        // events on it are then dropped.
        setScreenName(screenName);
    }

    public void notifyUserEvent(String actionType, String label) {
        if (currentScreen != null && !ignoreScreens.contains(currentScreen)) {
            analytics.logUserEvent(context, currentScreen, label, actionType);
        }
    }

    public void resetInputTimer() {
        analytics.resetInputTimer(context);
    }

    public void resumeApp(final String screenName) {
        // The sets are checked when the delayed task runs on the main thread, not when resumeApp
        // is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ignoreScreens.contains(screenName) && !doNotReportScreens.contains(screenName)) {
                    analytics.resumeSession(context, screenName);
                }
            }
        }, RetailAnalyticsConst.RESUME_ANALYTICS_DELAY_TIME);
    }

    public void pauseApp(AnalyticsHandler.EVENT_SOURCE eventSource) {
        analytics.endSession(context, eventSource);
    }

    public void forcePauseAnalytics() {
        analytics.endSession(context, AnalyticsHandler.EVENT_SOURCE.ES_UNKNOWN);
    }

    public void setScreenName(String screenName) {
        // The old current screen is handed on as the last screen before it is replaced.
        analytics.setLastScreen(currentScreen);
        analytics.setCurrentScreen(screenName);
        currentScreen = screenName;
    }

    public void setStoreId(String storeId) {
        PreferenceUtil.getInstance().setString(context, RetailAnalyticsConst.STORE_ID, storeId);
    }

    public void setDeviceId(String deviceId) {
        PreferenceUtil.getInstance().setString(context, RetailAnalyticsConst.DEVICE_ID, deviceId);
    }

    public void setChannelName(String channelName) {
        PreferenceUtil.getInstance().setString(context, RetailAnalyticsConst.CHANNEL_NAME, channelName);
    }
}
