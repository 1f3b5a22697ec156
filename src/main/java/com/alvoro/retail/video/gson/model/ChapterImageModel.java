/*
 * Gson-filled image entry of a chapter view: an image string, left and top margins read from the
 * "layout_marginLeft" and "layout_marginTop" keys, an optional touchable rectangle and an
 * indicator flag. toString lists each field on its own line and includes the touchable area only
 * when it is present.
 */
package com.alvoro.retail.video.gson.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ChapterImageModel
{
    private String image;

    /**
     * The margin fields are public, so they can be read directly as well as through their getters.
     */
    @SerializedName( "layout_marginLeft" )
    public int layoutMarginLeft;

    @SerializedName( "layout_marginTop" )
    public int layoutMarginTop;

    /**
     * Null when the JSON has no touchableArea object; callers must check before reading its edges.
     */
    private ChapterTouchModel touchableArea;

    private boolean showIndicator;

    public String getImage()
    {
        return image;
    }

    public int getLayoutMarginLeft()
    {
        return layoutMarginLeft;
    }

    public int getLayoutMarginTop()
    {
        return layoutMarginTop;
    }

    public ChapterTouchModel getTouchableArea()
    {
        return touchableArea;
    }

    public boolean isShowIndicator()
    {
        return showIndicator;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        appendString( strBuilder, "image = " + image );
        appendString( strBuilder, "layout_marginLeft = " + layoutMarginLeft );
        appendString( strBuilder, "layout_marginTop = " + layoutMarginTop );

        if ( touchableArea != null )
        {
            appendString( strBuilder, "touchableArea = " + touchableArea.toString() );
        }

        appendString( strBuilder, "showIndicator = " + showIndicator );

        return strBuilder.toString();
    }

    public void appendString( StringBuilder strBuilder, String appendedString )
    {
        strBuilder.append( appendedString + System.getProperty( "line.separator" ) );
    }

    public void print()
    {
        Log.d( ChapterImageModel.class.getSimpleName(), toString() );
    }
}
