/*
 * Gives the UI kit's default and selected tab drawables constant names taken from the app's R
 * class.
 */
package app.core.resources;

import com.simple.english.reader.R;

/**
 * Drawables of the UI kit.
 */
public final class DrawableRes {
    public static final int ui_default_tab_drawable = R.drawable.ui_default_tab_drawable;
    public static final int ui_default_tab_select_drawable = R.drawable.ui_default_tab_select_drawable;

    private DrawableRes() {
    }
}
