/*
 * Holds int identifiers that are used as string resource ids; for example, PermissionRequester
 * passes ui_permission_phone_tips to getString. All fields are static final. Most have
 * initializers, but two are blank finals set in the static block.
 */
package app.resources;

public final class StringIds {
    /**
     * Entries are in name order, and their values ascend with them. The values have gaps: for
     * example, abc_toolbar_collapse_description is 2131689502 and app_name is 2131689532. No code
     * may therefore compute one id from another by an offset.
     */
    public static final int abc_action_bar_home_description = 2131689476;
    public static final int abc_action_bar_up_description = 2131689477;
    public static final int abc_action_menu_overflow_description = 2131689478;
    public static final int abc_action_mode_done = 2131689479;
    public static final int abc_activity_chooser_view_see_all = 2131689480;
    public static final int abc_activitychooserview_choose_application = 2131689481;
    public static final int abc_capital_off = 2131689482;
    public static final int abc_capital_on = 2131689483;
    public static final int abc_menu_alt_shortcut_label = 2131689484;
    public static final int abc_menu_ctrl_shortcut_label = 2131689485;
    public static final int abc_menu_delete_shortcut_label = 2131689486;
    public static final int abc_menu_enter_shortcut_label = 2131689487;
    public static final int abc_menu_function_shortcut_label = 2131689488;
    public static final int abc_menu_meta_shortcut_label = 2131689489;
    public static final int abc_menu_shift_shortcut_label = 2131689490;
    public static final int abc_menu_space_shortcut_label = 2131689491;
    public static final int abc_menu_sym_shortcut_label = 2131689492;
    public static final int abc_prepend_shortcut_label = 2131689493;
    public static final int abc_search_hint = 2131689494;
    public static final int abc_searchview_description_clear = 2131689495;
    public static final int abc_searchview_description_query = 2131689496;
    public static final int abc_searchview_description_search = 2131689497;
    public static final int abc_searchview_description_submit = 2131689498;
    public static final int abc_searchview_description_voice = 2131689499;
    public static final int abc_shareactionprovider_share_with = 2131689500;
    public static final int abc_shareactionprovider_share_with_application = 2131689501;
    public static final int abc_toolbar_collapse_description = 2131689502;
    /**
     * Each field with an initializer is a compile-time constant. Java copies its literal into
     * every class that reads it, so changing a value here only takes effect in those classes once
     * they are rebuilt.
     */
    public static final int app_name = 2131689532;
    public static final int appbar_scrolling_view_behavior = 2131689534;
    public static final int bottom_sheet_behavior = 2131689546;
    public static final int cancel = 2131689552;
    public static final int character_counter_content_description = 2131689557;
    public static final int character_counter_overflowed_content_description = 2131689558;
    public static final int character_counter_pattern = 2131689559;
    public static final int chip_text = 2131689561;
    public static final int clear_text_end_icon_content_description = 2131689564;
    public static final int days_ago = 2131689572;
    public static final int error_icon_content_description = 2131689601;
    public static final int exposed_dropdown_menu_content_description = 2131689602;
    public static final int fab_transformation_scrim_behavior = 2131689603;
    public static final int fab_transformation_sheet_behavior = 2131689604;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689616;
    public static final int hours_ago = 2131689619;
    public static final int icon = 2131689623;
    public static final int icon_content_description = 2131689624;
    public static final int just_now = 2131689635;
    public static final int listview_loading = 2131689643;
    public static final int loading = 2131689644;
    public static final int minutes_ago = 2131689659;
    public static final int mtrl_badge_numberless_content_description = 2131689662;
    public static final int mtrl_chip_close_icon_content_description = 2131689663;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689665;
    /**
     * The mtrl_picker_ entries form one unbroken run of 31 ids, from 2131689666 to 2131689696.
     */
    public static final int mtrl_picker_a11y_next_month = 2131689666;
    public static final int mtrl_picker_a11y_prev_month = 2131689667;
    public static final int mtrl_picker_announce_current_selection = 2131689668;
    public static final int mtrl_picker_cancel = 2131689669;
    public static final int mtrl_picker_confirm = 2131689670;
    public static final int mtrl_picker_date_header_selected = 2131689671;
    public static final int mtrl_picker_date_header_title = 2131689672;
    public static final int mtrl_picker_date_header_unselected = 2131689673;
    public static final int mtrl_picker_day_of_week_column_header = 2131689674;
    public static final int mtrl_picker_invalid_format = 2131689675;
    public static final int mtrl_picker_invalid_format_example = 2131689676;
    public static final int mtrl_picker_invalid_format_use = 2131689677;
    public static final int mtrl_picker_invalid_range = 2131689678;
    public static final int mtrl_picker_navigate_to_year_description = 2131689679;
    public static final int mtrl_picker_out_of_range = 2131689680;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689681;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689682;
    public static final int mtrl_picker_range_header_selected = 2131689683;
    public static final int mtrl_picker_range_header_title = 2131689684;
    public static final int mtrl_picker_range_header_unselected = 2131689685;
    public static final int mtrl_picker_save = 2131689686;
    public static final int mtrl_picker_text_input_date_hint = 2131689687;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689688;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689689;
    public static final int mtrl_picker_text_input_day_abbr = 2131689690;
    public static final int mtrl_picker_text_input_month_abbr = 2131689691;
    public static final int mtrl_picker_text_input_year_abbr = 2131689692;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689693;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689694;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689695;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689696;
    public static final int no_data_can_be_displayed = 2131689699;
    public static final int no_more_contents = 2131689701;
    public static final int no_more_news = 2131689702;
    public static final int password_toggle_content_description = 2131689715;
    public static final int path_password_eye = 2131689716;
    public static final int path_password_eye_mask_strike_through = 2131689717;
    public static final int path_password_eye_mask_visible = 2131689718;
    public static final int path_password_strike_through = 2131689719;
    public static final int ptr_pulltorefresh = 2131689728;
    public static final int ptr_release_to_refresh = 2131689729;
    public static final int refreshing = 2131689737;
    public static final int search_menu_title = 2131689749;
    public static final int status_bar_notification_info_overflow = 2131689760;
    public static final int status_default = 2131689761;
    public static final int status_illegal = 2131689762;
    public static final int status_refreshing = 2131689763;
    public static final int status_release_to_refresh = 2131689764;
    public static final int status_swiping_to_refresh = 2131689765;
    public static final int submit = 2131689770;
    /**
     * The ui_ entries fill every value from 2131689781 to 2131689790, ten ids, once the two blank
     * finals get their values in the static block.
     */
    public static final int ui_allow = 2131689781;
    public static final int ui_not_now = 2131689782;
    public static final int ui_ok = 2131689783;
    public static final int ui_permission_audio_record_tips = 2131689784;
    public static final int ui_permission_gps_tips = 2131689785;
    /**
     * A blank final: it must be assigned exactly once in the static block. Because it is not a
     * constant expression, it cannot be a switch case label, and readers fetch its value at run
     * time.
     */
    public static final int ui_permission_phone_tips;
    public static final int ui_permission_sdcard_tips = 2131689787;
    public static final int ui_report_custom_reason = 2131689788;
    /**
     * Another blank final. Its value lies between ui_report_custom_reason and ui_tips, which keeps
     * the table in order.
     */
    public static final int ui_tab_name;
    public static final int ui_tips = 2131689790;

    static {
        // Runs once when StringIds is initialized, before either field can be read. Removing
        // either assignment stops compilation, because a blank static final must be definitely
        // assigned. Since these two values are not inlined, callers such as phoneAndStorage see a
        // change here without being recompiled.
        ui_permission_phone_tips = 2131689786;
        ui_tab_name = 2131689789;
    }
}
