package com.samsung.sea.retail.analytics.library.timer;

import android.content.Context;

/**
 * A {@link BroadcastTimer} that reports its timeout to a listener under its action name.
 */
public class ActionTimer extends BroadcastTimer {
    private final TimeoutListener listener;

    public ActionTimer(Context context, String action, TimeoutListener listener) {
        super(context, action);
        this.listener = listener;
    }

    @Override
    protected void onTimeout() {
        // The action string also serves as the timer name passed to the listener.
        listener.onTimeout(action);
    }
}
