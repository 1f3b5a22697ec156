/*
 * Travels between threads as a Parcelable in a message Bundle and reaches the JSON report through
 * its @Expose fields. The public constructors take both timestamps when they run, so these mark
 * when the event was built, not when it was handled. The parcel constructor restores the written
 * timestamps instead. The shorter constructor leaves currentScreen null for SessionThread to fill
 * from the previous event's next screen.
 */
package com.samsung.sea.retail.analytics.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * One entry of a session: a screen change, a user interaction, or a session marker.
 */
@Keep
public class ScreenEvent implements Parcelable {

    /**
     * Required by the Parcelable contract so a Bundle can rebuild the event on the reading side.
     */
    public static final Parcelable.Creator<ScreenEvent> CREATOR = new Creator<ScreenEvent>() {
        public ScreenEvent createFromParcel(Parcel in) {
            return new ScreenEvent(in);
        }

        public ScreenEvent[] newArray(int size) {
            return new ScreenEvent[size];
        }
    };

    /**
     * The fields are public and mutable; SessionThread rewrites currentScreen and extras after an
     * event arrives.
     */
    @Expose
    public String currentScreen;
    @Expose
    public String nextScreen;
    @Expose
    public String eventType;
    @Expose
    public String eventSource;
    @Expose
    public String extras;
    @Expose
    public String localTimestamp;
    @Expose
    public String utcTimestamp;

    public ScreenEvent(String nextScreen, String eventType, String eventSource, String extras) {
        this(null, nextScreen, eventType, eventSource, extras);
    }

    public ScreenEvent(String currentScreen, String nextScreen, String eventType, String eventSource,
                       String extras) {
        this.currentScreen = currentScreen;
        this.nextScreen = nextScreen;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.extras = extras;
        localTimestamp = TimeUtil.getLocalTimestamp();
        utcTimestamp = TimeUtil.getUtcTimestamp();
    }

    /**
     * Reads in the same order writeToParcel writes; the two must change together or the values
     * land in the wrong fields.
     */
    private ScreenEvent(Parcel in) {
        currentScreen = in.readString();
        nextScreen = in.readString();
        eventType = in.readString();
        eventSource = in.readString();
        extras = in.readString();
        localTimestamp = in.readString();
        utcTimestamp = in.readString();
    }

    /**
     * True when the event names no screen at all.
     */
    public boolean isNull() {
        // An event that carries only a type, source or extras still counts as null here.
        return currentScreen == null && nextScreen == null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the event holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentScreen);
        dest.writeString(nextScreen);
        dest.writeString(eventType);
        dest.writeString(eventSource);
        dest.writeString(extras);
        dest.writeString(localTimestamp);
        dest.writeString(utcTimestamp);
    }

    @Override
    public String toString() {
        // Timestamps are left out of this debug text; null fields appear as the word null.
        return String.format("%s -> %s, %s, %s, %s", currentScreen, nextScreen, eventType, eventSource, extras);
    }
}
