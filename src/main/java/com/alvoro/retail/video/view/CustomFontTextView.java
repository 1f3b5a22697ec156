/*
 * A TextView that applies a typeface named by the customFont attribute, taken from XML or from a
 * style reached through customFontStyle, or set later in code. Every constructor ends in
 * initAttributes, which stores the context used to open assets and reads the attribute except in
 * the layout editor. setCustomFont(String) looks the name up in the FontTypeface cache and
 * otherwise loads it from assets. The two-argument overload always loads from the given context's
 * assets and prints failures instead of throwing.
 */
package com.alvoro.retail.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvoro.retail.util.FontTypeface;
import com.alvoro.retail.video.R;

public class CustomFontTextView extends TextView {

    private static final String TAG = CustomFontTextView.class.getSimpleName();

    /**
     * Stored by initAttributes; setCustomFont(String) opens assets through it.
     */
    private Context context;

    public CustomFontTextView(Context context) {
        super(context);
        // Null attributes with customFontStyle as the default, so a theme style can still supply
        // the font.
        this.initAttributes(context, null, R.attr.customFontStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.customFontStyle);
        this.initAttributes(context, attrs, R.attr.customFontStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (!isInEditMode()) {
            // defStyleRes is 0, so values come only from the XML attributes and the theme style
            // behind defStyle.
            TypedArray attributeArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.CustomFontTextView,
                    defStyle,
                    0);

            // set font from attributes in xml
            String fontName = attributeArray.getString(R.styleable.CustomFontTextView_customFont);
            // A null name, when nothing set the attribute, leaves the default typeface.
            this.setCustomFont(fontName);

            // The TypedArray must be recycled once its values are read.
            attributeArray.recycle();
        }
    }

    /**
     * Set custom font on text view
     */
    public void setCustomFont(String fontName) {
        if (fontName != null) {
            // get font from font cache
            Typeface typeface = FontTypeface.getInstance().getFont(fontName);
            // When the cache has no typeface for the name, the name is used as an asset path.
            if(typeface == null)
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            else
                this.setTypeface(typeface);
        }
    }

    /**
     * Set custom font on text view
     */
    public void setCustomFont(Context context, String fontName) {
        if (fontName != null) {
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), fontName);
                this.setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
