package com.samsung.sea.retail.analytics.library.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer that, when it runs out, sends its action as a broadcast within the app and
 * hands it to {@link #onTimeout()} through its own receiver.
 */
public abstract class BroadcastTimer extends BroadcastReceiver {
    protected final Context context;
    protected final String action;
    /**
     * Timeouts run on the main looper whichever thread calls start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            // setPackage keeps the broadcast inside this app.
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }
    };

    protected BroadcastTimer(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public void register() {
        // Must be called before the timer fires, or nothing here receives the broadcast.
        context.registerReceiver(this, new IntentFilter(action));
    }

    public void start(long millis) {
        // Restarting replaces the pending timeout instead of adding a second one.
        cancel();
        handler.postDelayed(fire, millis);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action.equals(intent.getAction())) {
            onTimeout();
        }
    }

    protected abstract void onTimeout();
}
