package com.alvoro.retail.util.analytics;

/**
 * What the user did on a screen; the action type is the event source name the analytics reports
 * use.
 */
public enum FragmentActionType {
    /**
     * Reports see these strings. Renaming a constant keeps them, but changing a string changes
     * what reports show.
     */
    TAP("tap"),
    DOUBLE_TAP("double_tap"),
    TOUCH("touch"),
    SWIPE("swipe"),
    SCROLL("scroll"),
    TIME_OUT("time_out"),
    ROTATE_DEVICE("rotate_device"),
    DEVICE_ROTATION_ANIMATION("device_rotation_animation");

    private final String actionType;

    FragmentActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }
}
