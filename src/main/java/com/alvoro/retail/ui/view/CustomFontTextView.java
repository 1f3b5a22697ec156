/*
 * Applies a font file named by the customFont attribute to a TextView. Constructors hand the
 * attributes and a default style attribute to applyAttributes, which keeps the context and passes
 * the font name to setCustomFont. That method tries the FontTypeface cache and falls back to
 * loading the file from assets. The two-argument setCustomFont skips the cache and catches load
 * failures.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvoro.retail.ui.R;
import com.alvoro.retail.util.FontTypeface;

/**
 * A TextView that applies the font file given by the customFont attribute.
 */
public class CustomFontTextView extends TextView {
    private static final String logTag = CustomFontTextView.class.getSimpleName();
    private Context context;

    public CustomFontTextView(final Context context) {
        super(context);
        applyAttributes(context, null, R.attr.customFontStyle);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        // Passes customFontStyle to the superclass as well, so a style set under that theme
        // attribute also styles the text itself, not just the font lookup.
        super(context, attrs, R.attr.customFontStyle);
        applyAttributes(context, attrs, R.attr.customFontStyle);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs,
                                 final int defStyleAttr) {
        // Kept for setCustomFont, which loads assets through it.
        this.context = context;

        boolean isInEditMode = isInEditMode();
        if (!isInEditMode) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomFontTextView, defStyleAttr, 0);
            String font = typedArray.getString(R.styleable.CustomFontTextView_customFont);
            setCustomFont(font);
            typedArray.recycle();
        }
    }

    public void setCustomFont(final String customFont) {
        if (customFont == null) {
            return;
        }
        Typeface typeface = FontTypeface.getInstance().getFont(customFont);
        // A name the cache does not hold is read as a path inside the app's assets.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), customFont);
        }
        setTypeface(typeface);
    }

    public void setCustomFont(Context context, String customFont) {
        if (customFont != null) {
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
