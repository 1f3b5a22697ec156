package com.alvoro.retail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.alvoro.retail.ui.R;

/**
 * A custom image view that supports overlaid text
 */
public class CustomImageTextView extends ImageView {
    private static final String logTag = CustomImageTextView.class.getSimpleName();

    /** The context of the View. */
    private Context context = null;

    /** The text that should be displayed. */
    private String text = null;

    /** The text color. */
    private int textColor = Color.RED;

    /** The Paint for the text. */
    private Paint paint = null;

    public CustomImageTextView(final Context context) {
        super(context);
        init(context, null);
    }

    public CustomImageTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomImageTextView);
            text = typedArray.getString(R.styleable.CustomImageTextView_customImageText);
            textColor = typedArray.getColor(R.styleable.CustomImageTextView_customImageTextColor,
                    Color.RED);
            typedArray.recycle();
        }

        // The paint stays null unless the text is non-empty, and onDraw draws no text while it is
        // null.
        updatePaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint != null) {
            // The text size follows the canvas height divided by the density factor, so a 300 px
            // canvas at 480 dpi gets a 100 px text size.
            paint.setTextSize(scaleForDensity((float) canvas.getHeight(), context));

            Rect textBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textBounds);

            // Horizontally centered; the vertical position is not the exact center
            canvas.drawText(text, (canvas.getWidth() - textBounds.width()) / 2,
                    (canvas.getHeight() - textBounds.height()) / 1.5f, paint);
        }
    }

    /**
     * Updates the paint used for displaying text.
     */
    private void updatePaint() {
        paint = null;

        if (text != null && text.length() != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setFakeBoldText(true);
        }
    }

    /**
     * A scale op to account for the device density.
     *
     * @param initialValue value in pixels
     * @return the value divided by the density multiplier
     */
    private static float scaleForDensity(float initialValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so 480 dpi gives a factor of 3.
        float densityMultiplier = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return initialValue / densityMultiplier;
    }
}
