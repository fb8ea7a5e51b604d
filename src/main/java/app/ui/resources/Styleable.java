/*
 * Gives the styleable attribute arrays and their index constants for two custom widgets,
 * TextDrawableView and VisualizerView, names taken from the app's R class.
 */
package app.ui.resources;

import com.simple.english.reader.R;

/**
 * Styleable attributes of the kit's widgets.
 */
public final class Styleable {
    /**
     * Pass this array to obtainStyledAttributes. Each TextDrawableView_ constant below is an index
     * into the TypedArray that call returns, not an attribute id.
     */
    public static final int[] TextDrawableView = R.styleable.TextDrawableView;
    /**
     * The badge indexes cover radius, rectangle colour, text colour, top and text size. An index
     * is valid only with the TypedArray from TextDrawableView.
     */
    public static final int TextDrawableView_badge_radius = R.styleable.TextDrawableView_badge_radius;
    public static final int TextDrawableView_badge_rect_color = R.styleable.TextDrawableView_badge_rect_color;
    public static final int TextDrawableView_badge_text_color = R.styleable.TextDrawableView_badge_text_color;
    public static final int TextDrawableView_badge_top = R.styleable.TextDrawableView_badge_top;
    public static final int TextDrawableView_badge_text_size = R.styleable.TextDrawableView_badge_text_size;
    /**
     * Width and height of the drawable are read through these two indexes.
     */
    public static final int TextDrawableView_drawableHeight = R.styleable.TextDrawableView_drawableHeight;
    public static final int TextDrawableView_drawableWidth = R.styleable.TextDrawableView_drawableWidth;
    /**
     * This is a second, separate attribute array. Its VisualizerView_ indexes must be used only
     * with a TypedArray obtained from this array and never mixed with TextDrawableView's.
     */
    public static final int[] VisualizerView = R.styleable.VisualizerView;
    public static final int VisualizerView_background = R.styleable.VisualizerView_background;
    public static final int VisualizerView_bar_color = R.styleable.VisualizerView_bar_color;
    public static final int VisualizerView_bar_count = R.styleable.VisualizerView_bar_count;
    public static final int VisualizerView_bar_dance_dur = R.styleable.VisualizerView_bar_dance_dur;
    public static final int VisualizerView_bar_height_max = R.styleable.VisualizerView_bar_height_max;
    public static final int VisualizerView_bar_height_min = R.styleable.VisualizerView_bar_height_min;
    public static final int VisualizerView_bar_space = R.styleable.VisualizerView_bar_space;
    public static final int VisualizerView_bar_width = R.styleable.VisualizerView_bar_width;

    private Styleable() {
    }
}
