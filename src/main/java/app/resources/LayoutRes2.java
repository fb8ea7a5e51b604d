package app.resources;

import com.simple.english.reader.R;

/**
 * Layouts of the UI kit.
 */
public final class LayoutRes2 {
    public static final int ui_dialog_request_permission = R.layout.ui_dialog_request_permission;
    public static final int ui_fragment_layout = R.layout.ui_fragment_layout;
    public static final int ui_image_tab_custom_layout = R.layout.ui_image_tab_custom_layout;
    public static final int ui_refresh_recycler_layout = R.layout.ui_refresh_recycler_layout;
    public static final int ui_simple_fragment_layout = R.layout.ui_simple_fragment_layout;
    public static final int ui_titlebar_fragment_layout = R.layout.ui_titlebar_fragment_layout;

    private LayoutRes2() {
    }
}
