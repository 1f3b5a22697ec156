package com.alvoro.retail.util.analytics;

/**
 * Why a screen changed; the change type is the event source name the analytics reports use.
 */
public enum FragmentChangeType {
    START_APP("start_app"),
    TAP("tap"),
    BACK_PRESSED("back_pressed"),
    TIME_OUT("time_out"),
    VIDEO_COMPLETED("video_completed"),
    WIDGET("widget");

    /**
     * The lowercase string recorded as the event source; changing it changes what analytics
     * reports show.
     */
    private final String changeType;

    FragmentChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getChangeType() {
        return changeType;
    }
}
