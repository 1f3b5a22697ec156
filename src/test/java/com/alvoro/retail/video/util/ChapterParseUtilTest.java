/*
 * Checks that ChapterParseUtil reads a chapter JSON file written into app storage and returns the
 * chapters sorted by start time, with each action, message and nested chapter view parsed. The
 * file lists the later chapter first, so a parser that kept file order would fail the first
 * assertions.
 */
package com.alvoro.retail.video.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.video.gson.model.Chapter;
import com.samsung.retailexperience.services.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterParseUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Clears the app singletons so that the next test's application starts them afresh.
        Host.endProcess();
    }

    @Test
    public void chaptersComeInStartOrderWithTheirActionsAndViews() throws Exception {
        File file = new File(FileUtil.getFileFullPath(app, "chapter/unsorted.json"));
        // The chapter starting at 5000 is written before the one starting at 1000, and only the
        // second has a chapter view.
        Files.write(file.toPath(), ("[{\"start\":5000,\"end\":6000,\"action\":\"Swipe_Up_Down\",\"actionMessage\":\"b\"},"
                + "{\"start\":1000,\"end\":2000,\"action\":\"Tap\",\"actionMessage\":\"a\",\"chapterView\":"
                + "{\"background\":\"#FF0000\",\"images\":[{\"layout_marginLeft\":10,\"touchableArea\":{\"left\":1,\"top\":2,\"right\":3,\"bottom\":4}}]}}]").getBytes());

        List<Chapter> chapters = new ChapterParseUtil().getChapters(app, "chapter/unsorted.json");

        assertEquals(2, chapters.size());
        assertEquals(Chapter.ChapterAction.Tap, chapters.get(0).getAction());
        // The background "#FF0000" carries no alpha and comes back as the opaque ARGB int
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, chapters.get(0).getChapterViewModel().getBackground());
        assertEquals(10, chapters.get(0).getChapterViewModel().getImages().get(0).getLayoutMarginLeft());
        assertEquals(3, chapters.get(0).getChapterViewModel().getImages().get(0).getTouchableArea().getRight());
        assertEquals(Chapter.ChapterAction.Swipe_Up_Down, chapters.get(1).getAction());
        assertEquals("b", chapters.get(1).getActionMessage());
    }
}
