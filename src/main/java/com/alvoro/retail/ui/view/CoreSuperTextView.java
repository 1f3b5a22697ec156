/*
 * Picks a SuperTextView background resource from the state of its superText child: a drawable when
 * that child has no background, a color when it has one.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvoro.retail.ui.R;

/**
 * A SuperTextView whose background resource depends on whether the superText view has a background.
 */
public class CoreSuperTextView extends SuperTextView {

    public CoreSuperTextView(Context context) {
        super(context);
    }

    public CoreSuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoreSuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The textSuper argument is not used; the answer depends only on the child's background at
     * call time.
     */
    @Override
    public int getSuperBackground(int textSuper) {
        int resId;
        TextView tv = (TextView) findViewById(R.id.superText);
        if (tv.getBackground() == null) {
            resId = R.drawable.super_bg;
        } else {
            resId = R.color.feature_background;
        }
        return resId;
    }

}
