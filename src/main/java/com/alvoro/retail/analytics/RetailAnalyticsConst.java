/*
 * Holds the string keys for analytics payload fields, a marker name for native screens, and a
 * resume delay value.
 */
package com.alvoro.retail.analytics;

public class RetailAnalyticsConst {

    public static final String STORE_ID = "face_name";
    public static final String DEVICE_ID = "device_id";
    public static final String EVENT_TYPE = "event_type";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String SCREEN_EVENT = "screen_event";
    public static final String TO_SCREEN = "to_screen";
    public static final String CURRENT_SCREEN = "current_screen";
    public static final String EXTRA = "extra";
    public static final String SCREEN_DURATION = "duration";
    /**
     * Unlike the other members this is not final, so any code can reassign it at run time.
     */
    public static int RESUME_ANALYTICS_DELAY_TIME = 100;

    public static final String NATIVE_SCREEN = "NATIVE";

}
