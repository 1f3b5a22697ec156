/*
 * Extends ScrollView so a single listener can follow scroll offsets. setListener replaces any
 * earlier listener, and onScrollChanged forwards the new and old offsets along with this view.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scroll changes to a listener.
 */

public class CustomScrollView extends ScrollView {
    private static final String logTag = CustomScrollView.class.getSimpleName();

    public interface ScrollViewListener {

        void onScrollChanged(CustomScrollView scrollView, int x, int y,
                             int oldx, int oldy);

    }

    private ScrollViewListener listener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null stops notifications.
     */
    public void setListener(ScrollViewListener scrollViewListener) {
        listener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is told before ScrollView's own handling runs, so it sees the change first.
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }
}
