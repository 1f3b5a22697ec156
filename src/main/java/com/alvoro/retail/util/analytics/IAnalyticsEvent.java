/*
 * Callback contract that AnalyticsEvent finds on a context and forwards events to.
 */
package com.alvoro.retail.util.analytics;

public interface IAnalyticsEvent {
    void onScreenChangeEvent(String path, String extra_info);
    void onUserEvent(String event_category, String event_action);
}
