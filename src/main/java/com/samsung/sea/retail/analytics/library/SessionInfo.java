package com.samsung.sea.retail.analytics.library;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The events of one analytics session, from its start marker to its end marker.
 */
@Keep
public class SessionInfo {
    /**
     * Each session gets a random id and its start time when the object is created.
     */
    @Expose
    public String sessionId = UUID.randomUUID().toString();
    @Expose
    public String startTimestamp = TimeUtil.getUtcTimestamp();
    /**
     * endTimestamp stays null until the session ends.
     */
    @Expose
    public String endTimestamp;
    @Expose
    public List<ScreenEvent> screenEvents = new ArrayList<>();
}
