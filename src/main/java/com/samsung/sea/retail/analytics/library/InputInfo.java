package com.samsung.sea.retail.analytics.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.view.MotionEvent;

import com.google.gson.annotations.Expose;

@Keep
public class InputInfo implements Parcelable {
    /**
     * These bits sit above the 0xff action mask, so they cannot collide with MotionEvent action
     * codes.
     */
    public static final int SENSOR_EVENT = 1 << 20;
    public static final int VR_PROXIMITY = 1 << 19;
    public static final int RECENTAPPS_BUTTON = 1 << 18;
    public static final int HOME_BUTTON = 1 << 17;

    /**
     * A parcel read failure is logged and returns null instead of throwing, so consumers must
     * handle a null element.
     */
    public static final Parcelable.Creator<InputInfo> CREATOR = new Creator<InputInfo>() {
        public InputInfo createFromParcel(Parcel in) {
            InputInfo info = null;
            try {
                info = new InputInfo(in);
            }
            catch (Exception e) {
                AnalyticsLog.error(LOG_TAG, "Exception in createFromParcel: " + e);
            }
            return info;
        }

        public InputInfo[] newArray(int size) {
            return new InputInfo[size];
        }
    };
    protected static final String LOG_TAG = "InputInfo";
    /**
     * Int representation of the action. Usually one of MotionEvent.ACTION_* values.
     *
     * @see MotionEvent
     */
    @Expose
    public final int actionInt;

    /**
     * The event type. Usually this is simply set to the textual representation of {@code actionInt}.
     *
     * @see #actionInt
     */
    @Expose
    public final String action;

    /**
     * The name of the <b>ACTIVITY</b> in <b>THIS APP</b>, where the event occurred.
     */
    @Expose
    public final String activityName;

    /**
     * The name of this <b>APP</b>.
     */
    @Expose
    public final String packageName;
    /**
     * X co-ordinate
     */
    @Expose
    public final float x;
    /**
     * Y co-ordinate
     */
    @Expose
    public final float y;

    /**
     * Create an InputInfo object from a parcel
     *
     * @param in Parcel message received
     */
    public InputInfo(Parcel in) {
        // The read order must match writeToParcel exactly: package, activity, actionInt, action,
        // x, y.
        packageName = in.readString();
        activityName = in.readString();
        actionInt = in.readInt();
        action = in.readString();
        x = in.readFloat();
        y = in.readFloat();
    }

    /**
     * Create and store action event
     *
     * @param packageName The name of the package
     * @param action      The action to be performed
     */
    public InputInfo(String packageName, String activityName, int action, float x, float y) {
        this.packageName = packageName;
        this.activityName = activityName;
        actionInt = action;
        this.x = x;
        this.y = y;
        // The readable action is derived here, not passed in; 1<<17 gives HOME_BUTTON.
        this.action = getAction(actionInt);
    }

    /**
     * Creates an InputInfo instance from an event.
     * To figure out which object path this event came, activity name is also required.
     *
     * @param packageName  package name
     * @param activityName activity name
     * @param event        motion event
     */
    public InputInfo(String packageName, String activityName, final MotionEvent event) {
        this.packageName = packageName;
        this.activityName = activityName;
        if (event != null) {
            actionInt = event.getAction();
            x = event.getX();
            y = event.getY();
        }
        else {
            // A null event is recorded as ACTION_OUTSIDE at 0,0, rather than being rejected.
            actionInt = MotionEvent.ACTION_OUTSIDE;
            x = 0;
            y = 0;
        }
        this.action = getAction(actionInt);
    }

    // Maps the button codes and the MotionEvent action part of the code to a readable name.
    private static String getAction(int act) {
        final int ACTION_MASK = 0xff; // masks the type-specific event codes
        // Removes the pointer index bits; for example, 0x0105 masks to 5, which is
        // ACTION_POINTER_DOWN.
        int actionOnly = act & ACTION_MASK; // the action part of the event code

        // Button and sensor codes are compared whole first, because masking would reduce them to 0
        // and they would read as ACTION_DOWN.
        switch (act) {
            case HOME_BUTTON:
                return "HOME_BUTTON";
            case RECENTAPPS_BUTTON:
                return "RECENTAPPS_BUTTON";
            case VR_PROXIMITY:
                return "VR_PROXIMITY";
            case SENSOR_EVENT:
                return "SENSOR_EVENT";
        }
        switch (actionOnly) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_OUTSIDE:
                return "ACTION_OUTSIDE";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "ACTION_POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "ACTION_POINTER_UP";
            case MotionEvent.ACTION_HOVER_EXIT:
                return "ACTION_HOVER_EXIT";
            case MotionEvent.ACTION_HOVER_ENTER:
                return "ACTION_HOVER_ENTER";
            case MotionEvent.ACTION_HOVER_MOVE:
                return "ACTION_HOVER_MOVE";
            case MotionEvent.ACTION_BUTTON_PRESS:
                return "ACTION_BUTTON_PRESS";
            case MotionEvent.ACTION_BUTTON_RELEASE:
                return "ACTION_BUTTON_RELEASE";
            case MotionEvent.ACTION_SCROLL:
                return "ACTION_SCROLL";
        }
        return "UNKNOWN";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void init() {
        // Intentionally empty.
    }

    @Override
    public String toString() {
        return String.format("pkg=%s, activity=%s, action=%s, x=%f, y=%f", packageName, activityName, action, x, y);
    }

    /**
     * Write object variables to Parcel
     *
     * @param dest  Parcel
     * @param flags Flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order.
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeInt(actionInt);
        dest.writeString(action);
        dest.writeFloat(x);
        dest.writeFloat(y);
    }
}
