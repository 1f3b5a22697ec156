/*
 * Receives the name of the timer that ran out, such as ActionTimer's action.
 */
package com.samsung.sea.retail.analytics.library.timer;

public interface TimeoutListener {
    void onTimeout(String timerName);
}
