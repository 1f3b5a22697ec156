/*
 * A single timer thread whose handler is made lazily on the thread's own looper, so the thread
 * must be started before the first timer call. startTimer arms it, resetTimer pushes the deadline
 * back only while it is armed, and stopTimer disarms it. When the deadline passes, running is
 * cleared under the lock and the listener is called on the timer thread.
 */
package com.samsung.sea.retail.analytics.library;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Tells its listener when no input has been seen for {@link Constants#timeoutMillis}. The timer
 * runs on its own thread; each reset while it runs starts the wait again.
 */
public class InputTimer extends HandlerThread {

    private static InputTimer instance = null;
    private Handler handler;
    private volatile InputTimeoutListener listener;
    private boolean running = false;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            InputTimeoutListener current;
            // The listener is read inside the lock and called outside it, so other threads calling
            // timer methods are not blocked while it runs.
            synchronized (InputTimer.this) {
                running = false;
                current = listener;
            }
            if (current != null) {
                current.onInputTimeout();
            }
        }
    };

    private InputTimer() {
        super(InputTimer.class.getSimpleName());
    }

    public static synchronized InputTimer getInstance(Context context) {
        if (instance == null) {
            instance = new InputTimer();
        }
        return instance;
    }

    public void setListener(InputTimeoutListener listener) {
        this.listener = listener;
    }

    public synchronized void startTimer() {
        running = true;
        post();
    }

    public synchronized void resetTimer() {
        // A reset after the timeout has fired or after stopTimer does nothing, so input alone
        // never rearms the timer.
        if (running) {
            post();
        }
    }

    public synchronized void stopTimer() {
        running = false;
        handler().removeCallbacks(timeout);
    }

    private void post() {
        // Removing first leaves only one timeout pending; with 10000 ms, a reset at 4 s moves the
        // deadline to 14 s.
        handler().removeCallbacks(timeout);
        handler().postDelayed(timeout, Constants.timeoutMillis);
    }

    /**
     * Not synchronized itself, but each caller holds the instance lock, so only one handler is
     * created.
     */
    private Handler handler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
