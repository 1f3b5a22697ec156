package com.samsung.sea.retail.analytics.library;

/**
 * Called when the user has not interacted for {@link Constants#timeoutMillis}.
 */
public interface InputTimeoutListener {
    /**
     * This is called on the InputTimer thread, not on the main thread.
     */
    void onInputTimeout();
}
