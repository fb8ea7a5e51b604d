/*
 * Collects the view ids that the UI kit's layouts use, so kit code can find its views through
 * these constants. They cover the title bar, tabs and view pager, fragment containers, the
 * refreshable list and its empty view stub, the report dialog and the permission dialog.
 */
package app.resources;

import com.simple.english.reader.R;

/**
 * Ids of the UI kit's views.
 */
public final class IdRes {
    /**
     * A findViewById with one of these ids finds a view only when the inflated layout declares
     * that id.
     */
    public static final int back_button = R.id.back_button;
    public static final int bottom_nav_layout = R.id.bottom_nav_layout;
    public static final int custom_reason_edit = R.id.custom_reason_edit;
    public static final int empty_view_stub = R.id.empty_view_stub;
    /**
     * fragment_container and fragments_container are two different ids whose names differ only by
     * one letter, so take care to pick the right one.
     */
    public static final int fragment_container = R.id.fragment_container;
    public static final int fragments_container = R.id.fragments_container;
    public static final int iv_tab_icon = R.id.iv_tab_icon;
    public static final int main_container = R.id.main_container;
    public static final int permission_logo_iv = R.id.permission_logo_iv;
    public static final int recycler_view = R.id.recycler_view;
    public static final int report_cancel = R.id.report_cancel;
    public static final int report_reason_checked = R.id.report_reason_checked;
    public static final int report_reason_recycler_view = R.id.report_reason_recycler_view;
    public static final int report_reason_tv = R.id.report_reason_tv;
    public static final int report_submit = R.id.report_submit;
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public static final int tabs_layout = R.id.tabs_layout;
    public static final int title_layout = R.id.title_layout;
    public static final int title_textview = R.id.title_textview;
    public static final int tv_tab_bang = R.id.tv_tab_bang;
    public static final int tv_ui_permission_cancel = R.id.tv_ui_permission_cancel;
    public static final int tv_ui_permission_ok = R.id.tv_ui_permission_ok;
    public static final int tv_ui_permission_tips = R.id.tv_ui_permission_tips;
    /**
     * viewpager and tabs_layout are separate ids, so a layout needs both for tabs and pages to be
     * found.
     */
    public static final int viewpager = R.id.viewpager;

    private IdRes() {
    }
}
