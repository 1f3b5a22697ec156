/*
 * Lets an EditText take its typeface from a styled attribute naming a font file. Every constructor
 * goes through applyAttributes, which keeps the context, reads customFontFile and passes it to
 * setCustomFont. setCustomFont asks the FontTypeface cache first and loads the file from assets
 * only on a miss. setCustomFontResource loads straight from the assets of the context it is given.
 */
package com.alvoro.retail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alvoro.retail.ui.R;
import com.alvoro.retail.util.FontTypeface;

/**
 * An EditText that applies the font file given by the customFontFile attribute.
 * Fonts are taken from FontTypeface first and loaded from the assets otherwise.
 */
public class CustomFontEditTextView extends EditText {
    private static final String logTag = CustomFontEditTextView.class.getSimpleName();
    private Context context;

    public CustomFontEditTextView(final Context context) {
        super(context);
        // With no AttributeSet, the font can only come from a style set on the theme's
        // customFontStyle attribute.
        applyAttributes(context, null, R.attr.customFontStyle);
    }

    public CustomFontEditTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, R.attr.customFontStyle);
    }

    public CustomFontEditTextView(final Context context, final AttributeSet attrs,
                                  final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs,
                                 final int defStyleAttr) {
        if (context == null) {
            return;
        }
        this.context = context;

        boolean isInEditMode = isInEditMode();
        // In a layout editor preview no attributes are read, so the default typeface shows.
        if (!isInEditMode) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomFontEditTextView, defStyleAttr, 0);
            String font = typedArray.getString(R.styleable.CustomFontEditTextView_customFontFile);
            setCustomFont(font);
            typedArray.recycle();
        }
    }

    public void setCustomFont(final String customFont) {
        // A missing attribute yields null here, which keeps the current typeface.
        if (customFont == null) {
            return;
        }
        Typeface typeface = FontTypeface.getInstance().getFont(customFont);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), customFont);
        }
        setTypeface(typeface);
    }

    public void setCustomFontResource(Context context, String customFont) {
        if (customFont != null) {
            // Here a missing or unreadable asset is caught and printed instead of thrown.
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
