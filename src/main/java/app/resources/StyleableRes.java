/*
 * Gives the image tab view's attribute array and indexes constant names.
 */
package app.resources;

import com.simple.english.reader.R;

/**
 * Styleable attributes of the tab views.
 */
public final class StyleableRes {
    /**
     * Pass the array to obtainStyledAttributes. The int constants below are indexes into the
     * TypedArray it returns.
     */
    public static final int[] ImageTabView = R.styleable.ImageTabView;
    public static final int ImageTabView_badge_color = R.styleable.ImageTabView_badge_color;
    public static final int ImageTabView_selected_drawable = R.styleable.ImageTabView_selected_drawable;
    public static final int ImageTabView_unselected_drawable = R.styleable.ImageTabView_unselected_drawable;

    private StyleableRes() {
    }
}
