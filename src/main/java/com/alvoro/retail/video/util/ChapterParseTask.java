/*
 * Loads a chapter list off the main thread and passes it to a listener. doInBackground hands the
 * first string parameter, a file name, to ChapterParseUtil.getChapters with the weakly held
 * context, and turns any exception into an empty list. onPostExecute then calls the listener, so
 * setListener must be called before execute.
 */
package com.alvoro.retail.video.util;

import android.content.Context;
import android.os.AsyncTask;

import com.alvoro.retail.video.gson.model.Chapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChapterParseTask extends AsyncTask<String, Void, List<Chapter>> {

    private final ChapterParseUtil parseUtil;
    /**
     * Weak, so the task does not keep the context alive; get() can return null by the time the
     * background work runs.
     */
    private WeakReference<Context> contextRef;
    private ChapterParseListener listener;

    public ChapterParseTask(Context context, ChapterParseUtil parseUtil) {
        this.parseUtil = parseUtil;
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Returns this so the call can be chained onto the constructor before execute.
     */
    public ChapterParseTask setListener(ChapterParseListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    protected List<Chapter> doInBackground(String... params) {
        List<Chapter> list = null;
        try {
            list = parseUtil.getChapters(contextRef.get(), params[0]);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Chapter> list) {
        super.onPostExecute(list);
        listener.onChaptersParsed(list);
    }

    public interface ChapterParseListener
    {
        void onChaptersParsed(List<Chapter> list);
    }
}
