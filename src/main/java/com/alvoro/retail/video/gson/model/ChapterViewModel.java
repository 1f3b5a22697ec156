/*
 * Gson-filled view for a chapter: a background color string, lists of image and text entries, and
 * an optional audio string. getBackground turns the stored color text into a packed color integer.
 * toString prints the nested entries by index, calling each entry's own toString.
 */
package com.alvoro.retail.video.gson.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChapterViewModel
{
    private String background;

    /**
     * Gson runs the class's implicit no-argument constructor, so these empty lists remain when the
     * JSON lacks "images" or "texts".
     */
    private List<ChapterImageModel> images = new ArrayList<>();
    private List<ChapterTextModel> texts = new ArrayList<>();

    private String audio;

    /**
     * Parsed on every call with Color.parseColor. For example, "#FF0000" gives 0xFFFF0000, with
     * full alpha added for six-digit values. Text it cannot parse makes it throw
     * IllegalArgumentException.
     */
    @ColorInt
    public int getBackground()
    {
        return Color.parseColor( background );
    }

    public List<ChapterImageModel> getImages()
    {
        return images;
    }

    public List<ChapterTextModel> getTexts()
    {
        return texts;
    }

    public String getAudio()
    {
        return audio;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        appendString( strBuilder, "background = " + background );
        if ( audio != null )
        {
            appendString( strBuilder, "audio = " + audio );
        }
        if ( images != null )
        {
            for ( int indx = 0; indx < images.size(); indx++ )
            {
                appendString( strBuilder, "images[" + indx + "] = " + images.get( indx ).toString() );
            }
        }
        if ( texts != null )
        {
            for ( int indx = 0; indx < texts.size(); indx++ )
            {
                appendString( strBuilder, "texts[" + indx + "] = " + texts.get( indx ).toString() );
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
        Log.d( ChapterViewModel.class.getSimpleName(), toString() );
    }

}
