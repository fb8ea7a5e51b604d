/*
 * Gives the UI kit's colour resource ids constant names taken from the app's R class: fixed
 * colours and the status bar and tab indicator colours.
 */
package app.resources;

import com.simple.english.reader.R;

/**
 * Colours of the UI kit.
 */
public final class ColorRes {
    public static final int ui_color_408EF5 = R.color.ui_color_408EF5;
    public static final int ui_color_666666 = R.color.ui_color_666666;
    public static final int ui_color_ffffff = R.color.ui_color_ffffff;
    public static final int ui_status_bar_color = R.color.ui_status_bar_color;
    public static final int ui_tab_indicator_color = R.color.ui_tab_indicator_color;

    private ColorRes() {
    }
}
