package app.core.resources;

import com.simple.english.reader.R;

/**
 * Layouts of the UI kit's fragments.
 */
public final class LayoutRes {
    public static final int ui_bottom_tab_layout = R.layout.ui_bottom_tab_layout;
    public static final int ui_report_dialog_fragment = R.layout.ui_report_dialog_fragment;
    public static final int ui_report_reason_layout = R.layout.ui_report_reason_layout;
    public static final int ui_top_sliding_tabs_layout = R.layout.ui_top_sliding_tabs_layout;
    public static final int ui_top_tab_layout = R.layout.ui_top_tab_layout;

    private LayoutRes() {
    }
}
