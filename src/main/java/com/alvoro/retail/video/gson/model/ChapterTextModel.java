/*
 * Gson-filled styling for one text element in a chapter view: the text, font, color, size and
 * letter spacing, background, height, padding, margins and gravity. Layout values are read from
 * keys such as "layout_height" and "layout_marginLeft" through SerializedName, and the other
 * fields from keys equal to their names. The class only stores these values; color, font and
 * gravity stay raw strings, unlike ChapterViewModel, which parses its background color.
 */
package com.alvoro.retail.video.gson.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterTextModel
{
    private String text;
    private String textFont;
    private String textColor;
    private int textSize;
    /**
     * A float, unlike the other numeric fields, so the JSON may give fractional spacing such as
     * 0.05.
     */
    private float letterSpacing;
    private String background;

    /**
     * The fields mapped with SerializedName are public; the rest are reachable only through
     * getters.
     */
    @SerializedName( "layout_height" )
    public int layoutHeight;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    @SerializedName( "layout_marginLeft" )
    public int layoutMarginLeft;

    @SerializedName( "layout_marginTop" )
    public int layoutMarginTop;

    @SerializedName( "layout_marginRight" )
    public int layoutMarginRight;

    @SerializedName( "layout_marginBottom" )
    public int layoutMarginBottom;

    /**
     * Read from the "layout_gravity" key as a list of gravity strings. It is null when that key is
     * missing.
     */
    @SerializedName( "layout_gravity" )
    public List<String> layoutGravities;

    public String getText()
    {
        return text;
    }

    public String getTextFont()
    {
        return textFont;
    }

    public String getTextColor()
    {
        return textColor;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public float getLetterSpacing()
    {
        return letterSpacing;
    }

    public String getBackground()
    {
        return background;
    }

    public int getLayoutHeight()
    {
        return layoutHeight;
    }

    public int getPaddingLeft()
    {
        return paddingLeft;
    }

    public int getPaddingTop()
    {
        return paddingTop;
    }

    public int getPaddingRight()
    {
        return paddingRight;
    }

    public int getPaddingBottom()
    {
        return paddingBottom;
    }

    public int getLayoutMarginLeft()
    {
        return layoutMarginLeft;
    }

    public int getLayoutMarginTop()
    {
        return layoutMarginTop;
    }

    public int getLayoutMarginRight()
    {
        return layoutMarginRight;
    }

    public int getLayoutMarginBottom()
    {
        return layoutMarginBottom;
    }

    public List<String> getLayoutGravities()
    {
        return layoutGravities;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        appendString( strBuilder, "text = " + text );
        appendString( strBuilder, "textFont = " + textFont );
        appendString( strBuilder, "textColor = " + textColor );
        appendString( strBuilder, "textSize = " + textSize );
        appendString( strBuilder, "letterSpacing = " + letterSpacing );
        appendString( strBuilder, "background = " + background );
        appendString( strBuilder, "layout_height = " + layoutHeight );
        appendString( strBuilder, "paddingLeft = " + paddingLeft );
        appendString( strBuilder, "paddingTop = " + paddingTop );
        appendString( strBuilder, "paddingRight = " + paddingRight );
        appendString( strBuilder, "paddingBottom = " + paddingBottom );
        appendString( strBuilder, "layout_marginLeft = " + layoutMarginLeft );
        appendString( strBuilder, "layout_marginTop = " + layoutMarginTop );
        appendString( strBuilder, "layout_marginRight = " + layoutMarginRight );
        appendString( strBuilder, "layout_marginBottom = " + layoutMarginBottom );
        // Gravity entries are printed with indexes; a null list adds no lines at all, rather than
        // an empty marker.
        if ( layoutGravities != null )
        {
            for ( int indx = 0; indx < layoutGravities.size(); indx++ )
            {
                appendString( strBuilder,  "layout_gravity[" + indx + "] = " +  layoutGravities.get( indx ) );
            }
        }

        return strBuilder.toString();
    }

    public void appendString( StringBuilder strBuilder, String appendedString )
    {
        strBuilder.append( appendedString + System.getProperty( "line.separator" ) );
    }

    public void print()
    {
        Log.d( ChapterTextModel.class.getSimpleName(), toString() );
    }

}
