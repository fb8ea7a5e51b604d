/*
 * Gives the layouts the UI kit inflates constant names taken from the app's R class. They cover
 * tab bars, the report dialog and its reason rows, the permission dialog, and several fragment
 * layouts.
 */
package app.core.resources;

import com.simple.english.reader.R;

/**
 * Layouts of the UI kit.
 */
public final class LayoutRes {
    /**
     * Each value is a generated R id. Such ids can change from one build to the next, so they
     * belong in code and not in stored data.
     */
    public static final int ui_bottom_tab_layout = R.layout.ui_bottom_tab_layout;
    public static final int ui_report_dialog_fragment = R.layout.ui_report_dialog_fragment;
    public static final int ui_report_reason_layout = R.layout.ui_report_reason_layout;
    public static final int ui_top_sliding_tabs_layout = R.layout.ui_top_sliding_tabs_layout;
    public static final int ui_top_tab_layout = R.layout.ui_top_tab_layout;
    public static final int ui_dialog_request_permission = R.layout.ui_dialog_request_permission;
    public static final int ui_fragment_layout = R.layout.ui_fragment_layout;
    public static final int ui_image_tab_custom_layout = R.layout.ui_image_tab_custom_layout;
    public static final int ui_refresh_recycler_layout = R.layout.ui_refresh_recycler_layout;
    public static final int ui_simple_fragment_layout = R.layout.ui_simple_fragment_layout;
    public static final int ui_titlebar_fragment_layout = R.layout.ui_titlebar_fragment_layout;

    private LayoutRes() {
    }
}
