/*
 * Reads a JSON file of chapters through JsonUtil into a list and sorts it by start value, smallest
 * first.
 */
package com.alvoro.retail.video.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.video.gson.model.Chapter;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChapterParseUtil {

	static final private String TAG = ChapterParseUtil.class.getSimpleName();
	
	public List<Chapter> getChapters(Context context, String filename)
    {
        // load chapter list to memory from text file
        Type chapterListType = new TypeToken<List<Chapter>>() {
        }.getType();
        // The TypeToken captures List<Chapter> so the JSON array is read as Chapter objects; the
        // cast relies on loadJsonModel returning that type.
        List<Chapter> list = (List<Chapter>)JsonUtil.getInstance().loadJsonModel(context,
                filename, chapterListType);

        // Sorts the loaded list in place and returns that same list.
        Collections.sort(list,new ChapterComparator());
        return list;
    }

    class ChapterComparator implements Comparator
    {
        private ChapterComparator()
        {
        }

        @Override
        public int compare(Object obj1, Object obj2)
        {
            return compareStart((Chapter)obj1, (Chapter)obj2);
        }

        public int compareStart(Chapter chapter1, Chapter chapter2)
        {
            // Negative, zero or positive by the difference of starts: starts 30 and 10 give 20, so
            // the chapter starting at 10 comes first.
            return chapter1.getStart() - chapter2.getStart();
        }

    }
}
