/*
 * Robolectric tests for the app's custom views. Each view is built in code, with attributes from
 * Robolectric's attribute-set builder where needed, and placed on a screen from Host. Native
 * graphics mode makes draw produce real pixels, so the image-text test can count coloured pixels.
 * Each test checks one behaviour: the font taken from an attribute, text drawn in its colour,
 * scroll callbacks, pager scroll-duration scaling, and a slide translation applied after layout.
 */
package com.alvoro.retail.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alvoro.retail.util.FontTypeface;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own screen from this
     * initializer.
     */
    private final FrameLayout screen = Host.screen();
    private final Context activity = screen.getContext();

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void anEditTextTakesTheFontFileItNames() {
        CustomFontEditTextView edit = new CustomFontEditTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customFontFile, "fonts/Roboto-Bold.ttf").build());
        // assertSame checks identity, so the view must hold the exact Typeface object the shared
        // cache returns for that path, not an equal copy.
        assertSame(FontTypeface.getInstance().getFont("fonts/Roboto-Bold.ttf"), edit.getTypeface());
    }

    @Test
    public void anImageCarriesItsTextInItsColour() {
        CustomImageTextView image = new CustomImageTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customImageText, "NEW").addAttribute(R.attr.customImageTextColor, "#FF00FF00").build());
        // The view gets a 300x150 box without a measure pass, and the bitmap matches it, so every
        // drawn pixel is examined.
        image.layout(0, 0, 300, 150);
        Bitmap picture = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(picture));
        int green = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 150; y++) {
                // Counts only pixels exactly equal to opaque green. More than 100 out of 45000
                // shows that text was drawn in that colour.
                green += picture.getPixel(x, y) == 0xFF00FF00 ? 1 : 0;
            }
        }
        assertTrue(green > 100);
    }

    @Test
    public void aScrollViewReportsItsScrolls() {
        CustomScrollView scroll = new CustomScrollView(activity);
        View content = new View(activity);
        // Content 3000 px tall in a 500 px viewport leaves room to scroll to y=300.
        content.setMinimumHeight(3000);
        scroll.addView(content);
        screen.addView(scroll, new FrameLayout.LayoutParams(100, 500));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        // An array is used because the lambda can only capture an effectively final variable.
        final int[] reported = new int[2];
        scroll.setListener((view, x, y, oldx, oldy) -> {
            reported[0] = y;
            reported[1] = oldy;
        });
        // The values are checked right after scrollTo with no idle, so the listener must fire
        // synchronously, passing the new y (300) and the old y (0).
        scroll.scrollTo(0, 300);
        assertEquals(300, reported[0]);
        assertEquals(0, reported[1]);
    }

    @Test
    public void aPagerScrollsSlowerByItsDurationFactor() throws Exception {
        // Uses two separate pagers. With integer equality, the duration at factor 4 must be
        // exactly four times the duration at factor 1.
        assertEquals(4 * scrollDuration(1), scrollDuration(4));
    }

    /**
     * Builds a three-page pager 1000 px wide and idles 20 ms so it lays out. The factor is set
     * before setCurrentItem, because that call starts the animated scroll. The duration is then
     * read from ViewPager's private mScroller field by reflection.
     */
    private int scrollDuration(double factor) throws Exception {
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        screen.addView(pager, new FrameLayout.LayoutParams(1000, 500));
        Host.idle(20);
        pager.setScrollDurationFactor(factor);
        pager.setCurrentItem(1, true);
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        return ((Scroller) scroller.get(pager)).getDuration();
    }

    @Test
    public void aSlideLayoutMovesByItsFractionOfHeightOnceLaidOut() {
        SlideFrameLayout slide = new SlideFrameLayout(activity);
        slide.setYFraction(0.5f);
        screen.addView(slide, new FrameLayout.LayoutParams(100, 400));
        Host.idle(20);
        // Half of the 400 px height gives a translation of 200. Before the layout pass the height
        // is 0, so the check comes after the idle.
        assertEquals(200f, slide.getTranslationY(), 0f);
    }
}
