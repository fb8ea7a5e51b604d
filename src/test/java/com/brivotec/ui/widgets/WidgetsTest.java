/*
 * Builds the kit's custom widgets directly, often from attribute sets made with Robolectric, then
 * measures, lays out and draws them by hand. Drawing goes to RecordingCanvas, which keeps circle
 * and line positions, line lengths and a count of text draws instead of pixels. The tests compare
 * those records with the sizes the widgets measured. Other checks read an image matrix, drawable
 * bounds, tab tags and a touch result.
 */
package com.brivotec.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivotec.ui.widgets.tab.CustomTabLayout;
import com.brivotec.ui.widgets.tab.DefaultTabCustomView;
import com.brivotec.ui.widgets.tab.ImageTabView;
import com.brivotec.ui.widgets.viewpager.HackyViewPager;
import com.brivotec.ui.widgets.viewpager.InfinitePagerAdapter;
import com.brivotec.ui.widgets.viewpager.InfiniteViewPager;
import com.brivotec.ui.widgets.viewpager.PageIndicator;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.views.AlignTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kit's widgets, built from layout attributes where they read them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A plain activity used as the context for every widget; JUnit builds a new test instance, and
     * so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records where shapes and text are drawn. */
    private static class RecordingCanvas extends Canvas {
        /**
         * xs gets each circle centre and each line's start x; lengths gets each line's vertical
         * extent.
         */
        final List<Float> xs = new ArrayList<>();
        final List<Float> lengths = new ArrayList<>();
        int texts;

        /**
         * Backed by a real 400×100 bitmap, so draw calls that are not overridden still have a
         * target.
         */
        RecordingCanvas() {
            super(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, @NonNull Paint paint) {
            xs.add(cx);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, @NonNull Paint paint) {
            xs.add(startX);
            lengths.add(stopY - startY);
        }

        @Override
        public void drawText(@NonNull String text, float x, float y, @NonNull Paint paint) {
            texts++;
        }
    }

    /**
     * EXACTLY specs fix the view at the given size whatever it asks for.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void textDrawableViewDrawsBadgeEvenWhenNarrow() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.badge_top, "2px").addAttribute(R.attr.badge_text_size, "30px").build();
        TextDrawableView view = new TextDrawableView(activity, attrs);
        // A five-digit badge with 30 px badge text, in a view only 8 px wide, must still draw at
        // least one text.
        view.setBadgeCount(12345);
        layout(view, 8, 40);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertTrue(canvas.texts >= 1);
    }

    @Test
    public void textDrawableViewScalesItsDrawableToTheConfiguredSide() {
        // Setting only the width or only the height must scale the 48×48 drawable to 24×24,
        // keeping it square.
        for (int attr : new int[]{R.attr.drawableWidth, R.attr.drawableHeight}) {
            TextDrawableView view = new TextDrawableView(activity, Robolectric.buildAttributeSet().addAttribute(attr, "24px").build());
            view.setDrawableTop(R.drawable.ui_back);   // 48 x 48
            Drawable top = view.getCompoundDrawablesRelative()[1];
            assertEquals(24, top.getBounds().width());
            assertEquals(24, top.getBounds().height());
        }
    }

    @Test
    public void pageIndicatorDrawsWithinItsMeasuredWidth() {
        InfiniteViewPager pager = new InfiniteViewPager(activity);
        // InfinitePagerAdapter wraps a plain three-page adapter.
        pager.setAdapter(new InfinitePagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        }));
        PageIndicator indicator = new PageIndicator(activity);
        indicator.setViewPager(pager);
        // UNSPECIFIED specs let the indicator choose its own size.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = indicator.getMeasuredWidth();
        indicator.layout(0, 0, width, indicator.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas();
        indicator.draw(canvas);
        // Four circles are expected for the three pages, and each one's full radius must lie
        // between 0 and the measured width.
        assertEquals(4, canvas.xs.size());
        for (float x : canvas.xs) {
            assertTrue(x - indicator.getRadius() >= 0 && x + indicator.getRadius() <= width);
        }
    }

    @Test
    public void visualizerDrawsTheBarsItMeasures() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bar_count, "6")
                .addAttribute(R.attr.bar_width, "10px").addAttribute(R.attr.bar_space, "5px").build();
        VisualizerView view = new VisualizerView(activity, attrs);
        // Overrides the bar_count of 6 from the attributes; the expected width of 65 px is 4 × 10
        // for the bars plus 5 × 5 for the spaces.
        view.setBarCount(4);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(4 * 10 + 5 * 5, view.getMeasuredWidth());
        view.layout(0, 0, view.getMeasuredWidth(), 50);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertEquals(4, canvas.xs.size());
    }

    @Test
    public void visualizerBarsTakeTheMeasuredHeightAndOneLoopRuns() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bar_count, "6").build();
        VisualizerView view = new VisualizerView(activity, attrs);
        layout(view, 200, 50);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // The tallest bar must span the full laid-out height of 50 px.
        assertEquals(50f, Collections.max(canvas.lengths), 0.01f);

        // Held in an array so the anonymous subclass can increment it.
        int[] steps = {0};
        VisualizerView counted = new VisualizerView(activity) {
            @Override
            void animateBars() {
                steps[0]++;
                super.animateBars();
            }
        };
        counted.setBarCount(4);
        counted.setBarCount(5);
        // After two bar-count changes, 120 ms on the main looper is expected to run animateBars
        // three times in total.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        assertEquals(3, steps[0]);
    }

    /**
     * Count and titles are read live from the list, so changing the list changes what the adapter
     * reports after notifyDataSetChanged.
     */
    private static PagerAdapter pages(List<String> titles) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
    }

    @Test
    public void customTabLayoutTagsEachTabWithItsPageAfterChanges() {
        // The tab layout and the pager both get a context themed with AppTheme.
        ContextThemeWrapper themed = new ContextThemeWrapper(activity, R.style.AppTheme);
        CustomTabLayout tabs = new CustomTabLayout(themed) {
            {
                // Set in an instance initializer, so the factory is in place before any tabs are
                // created.
                tabViewFactory = (parent, position) -> new DefaultTabCustomView(parent.getContext()) { };
            }
        };
        List<String> titles = new ArrayList<>(Arrays.asList("A0", "A1", "A2"));
        PagerAdapter first = pages(titles);
        ViewPager pager = new ViewPager(themed);
        pager.setAdapter(first);
        tabs.setupWithViewPager(pager);
        // One notify with the data unchanged, then one after A2 is removed; the tab at index 0
        // must still be tagged with its title A0.
        first.notifyDataSetChanged();
        titles.remove(2);
        first.notifyDataSetChanged();
        assertEquals("A0", tabs.getTabAt(0).getTag());

        // Replacing the adapter must retag the tabs from the new titles.
        pager.setAdapter(pages(Arrays.asList("B0", "B1", "B2")));
        assertEquals("B2", tabs.getTabAt(2).getTag());
    }

    @Test
    public void pagerImageAndTextWidgetsFollowTheirSettings() {
        HackyViewPager pager = new HackyViewPager(activity);
        pager.setScrollEnable(false);
        long now = SystemClock.uptimeMillis();
        // With scrolling disabled, the pager must decline even a down event.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        TopCenterCropImageView image = new TopCenterCropImageView(activity);
        Drawable wide = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return 400;
            }

            @Override
            public int getIntrinsicHeight() {
                return 200;
            }
        };
        image.setImageDrawable(wide);
        // Top centre crop of a 400×200 drawable into 100×100 uses scale max(100/400, 100/200) =
        // 0.5, giving 200×100. That is centred across by shifting x by (100 − 200) / 2 = −50 and
        // kept at the top.
        layout(image, 100, 100);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-50f, values[Matrix.MTRANS_X], 0.001f);

        ImageTabView tab = new ImageTabView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selected_drawable, "@drawable/ui_default_tab_select_drawable").build());
        // Supplying selected_drawable must leave the tab icon visible.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_tab_icon).getVisibility());

        AlignTextView justified = new AlignTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.justify, "true").build());
        justified.setText("word");
        layout(justified, 300, 60);
        RecordingCanvas canvas = new RecordingCanvas();
        justified.draw(canvas);
        // Justified drawing of the four-letter word is expected to make four drawText calls.
        assertEquals(4, canvas.texts);
    }
}
