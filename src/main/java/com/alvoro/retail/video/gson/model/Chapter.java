/*
 * Describes one chapter of a video as read by Gson: start and end values, an action string, a
 * message and a nested view model. It also holds two runtime flags that record whether the chapter
 * has started or ended. ChapterAction turns the action text into a constant and marks which
 * constants need user interaction.
 */
package com.alvoro.retail.video.gson.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Chapter
{
    public enum ChapterAction
    {
        Super( false ),
        Disclaimer( false ),
        Custom( false ),
        /**
         * The constants built with true are Tap and the six swipe constants; Super, Disclaimer,
         * Custom, Voice_Over and Unknown are not interactive.
         */
        Tap( true ),
        Voice_Over( false ),
        Swipe_Left( true ),
        Swipe_Up( true ),
        Swipe_Right( true ),
        Swipe_Down( true ),
        Swipe_Left_Right( true ),
        Swipe_Up_Down( true ),
        Unknown( false );


        private final boolean isInteractionable;

        ChapterAction( boolean isInteractionable )
        {
            this.isInteractionable = isInteractionable;
        }

        public boolean isInteractionable()
        {
            return isInteractionable;
        }
    }

    private int start;
    private int end;
    private String action;
    private String actionMessage;

    private boolean isStarted;
    private boolean isEnded;

    /**
     * Filled from the JSON key "chapterView" rather than the field name; it stays null when that
     * key is absent.
     */
    @SerializedName( "chapterView" )
    private ChapterViewModel chapterViewModel;

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    /**
     * The action string must match a constant name exactly, for example "Swipe_Left". Any other
     * value, or none, gives Unknown.
     */
    public ChapterAction getAction()
    {
        try {
            return ChapterAction.valueOf( action );
        } catch (IllegalArgumentException | NullPointerException e) {
            return ChapterAction.Unknown;
        }
    }

    public String getActionMessage()
    {
        return actionMessage;
    }

    public ChapterViewModel getChapterViewModel()
    {
        return chapterViewModel;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        appendString( strBuilder, "start = " + start );
        appendString( strBuilder, "end = " + end );
        appendString( strBuilder, "action = " + action );
        appendString( strBuilder, "actionMessage = " + actionMessage );

        if ( chapterViewModel != null )
        {
            appendString( strBuilder, "chapterViewModel = " + chapterViewModel.toString() );
        }

        return strBuilder.toString();
    }

    public void appendString( StringBuilder strBuilder, String appendedString )
    {
        strBuilder.append( appendedString + System.getProperty( "line.separator" ) );
    }

    public void print()
    {
        Log.d( Chapter.class.getSimpleName(), toString() );
    }

    /**
     * Clears isEnded together with setting isStarted, so a chapter that runs again is not still
     * reported as ended.
     */
    public void startedChapter()
    {
        isStarted = true;
        isEnded = false;
    }

    public void setIsEnded( boolean isEnded )
    {
        this.isEnded = isEnded;
    }

    /**
     * Returns both flags to false, the state a freshly parsed chapter starts in.
     */
    public void reset()
    {
        isStarted = false;
        isEnded = false;
    }

    public boolean isStarted()
    {
        return isStarted;
    }

    public boolean isEnded()
    {
        return isEnded;
    }
}
