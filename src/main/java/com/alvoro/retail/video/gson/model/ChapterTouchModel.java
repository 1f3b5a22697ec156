/*
 * Gson-filled rectangle given by its left, top, right and bottom edges, read from keys with those
 * names. It is used as the touchable area of a chapter image, and toString prints the four edges
 * one per line.
 */
package com.alvoro.retail.video.gson.model;

import android.util.Log;

public class ChapterTouchModel
{
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        appendString( strBuilder, "left = " + left );
        appendString( strBuilder, "top = " + top );
        appendString( strBuilder, "right = " + right );
        appendString( strBuilder, "bottom = " + bottom );

        return strBuilder.toString();
    }

    public void appendString( StringBuilder strBuilder, String appendedString )
    {
        strBuilder.append( appendedString + System.getProperty( "line.separator" ) );
    }

    public void print()
    {
        Log.d( ChapterTouchModel.class.getSimpleName(), toString() );
    }
}
