package com.alvoro.retail.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvoro.retail.ui.R;

/**
 * A subtitle ("super") box over the video: a centred text in @id/superText, on the background
 * that the subclass picks for the text.
 */
public abstract class SuperTextView extends FrameLayout {

    private TextView superText;

    public SuperTextView(Context context) {
        super(context);
        init(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The text view is built in code, so every constructor gives the same single child with the id
     * R.id.superText.
     */
    private void init(Context context) {
        superText = new TextView(context);
        superText.setId(R.id.superText);
        superText.setGravity(Gravity.CENTER);
        superText.setTextColor(Color.WHITE);
        // Full width and as tall as its text. No gravity is set on it, so it sits at the top of
        // the frame.
        addView(superText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param textSuper the length of the text to show
     * @return the background resource for that text
     */
    public abstract int getSuperBackground(int textSuper);

    /**
     * Shows the text on its background; null clears both.
     */
    public void setSuperText(String text) {
        if (text == null) {
            superText.setText(null);
            setBackground(null);
        } else {
            superText.setText(text);
            // The background is picked from the text length, so a subclass can give longer text a
            // larger box.
            setBackgroundResource(getSuperBackground(text.length()));
        }
    }
}
