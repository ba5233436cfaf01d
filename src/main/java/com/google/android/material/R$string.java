/*
 * Gives each string resource name of the Material component library an int identifier, held in a
 * public static final field of the same name. Most fields get their value inline; eighteen are
 * blank finals that the static block fills in when the class is initialised. Read in declaration
 * order, each field's value is larger than the one before it, so all identifiers in the class are
 * distinct.
 */
package com.google.android.material;

/**
 * Final and never instantiated by the shown code; it only holds the identifiers as static fields.
 */
public final class R$string {
    /**
     * The abc_ entries form an unbroken run, 2_131_820_564 through 2_131_820_590, each one more
     * than the field above it.
     */
    public static final int abc_action_bar_home_description = 2_131_820_564;
    public static final int abc_action_bar_up_description = 2_131_820_565;
    public static final int abc_action_menu_overflow_description = 2_131_820_566;
    public static final int abc_action_mode_done = 2_131_820_567;
    public static final int abc_activity_chooser_view_see_all = 2_131_820_568;
    public static final int abc_activitychooserview_choose_application = 2_131_820_569;
    public static final int abc_capital_off = 2_131_820_570;
    public static final int abc_capital_on = 2_131_820_571;
    public static final int abc_menu_alt_shortcut_label = 2_131_820_572;
    public static final int abc_menu_ctrl_shortcut_label = 2_131_820_573;
    public static final int abc_menu_delete_shortcut_label = 2_131_820_574;
    public static final int abc_menu_enter_shortcut_label = 2_131_820_575;
    public static final int abc_menu_function_shortcut_label = 2_131_820_576;
    public static final int abc_menu_meta_shortcut_label = 2_131_820_577;
    public static final int abc_menu_shift_shortcut_label = 2_131_820_578;
    public static final int abc_menu_space_shortcut_label = 2_131_820_579;
    public static final int abc_menu_sym_shortcut_label = 2_131_820_580;
    public static final int abc_prepend_shortcut_label = 2_131_820_581;
    public static final int abc_search_hint = 2_131_820_582;
    public static final int abc_searchview_description_clear = 2_131_820_583;
    public static final int abc_searchview_description_query = 2_131_820_584;
    public static final int abc_searchview_description_search = 2_131_820_585;
    public static final int abc_searchview_description_submit = 2_131_820_586;
    public static final int abc_searchview_description_voice = 2_131_820_587;
    public static final int abc_shareactionprovider_share_with = 2_131_820_588;
    public static final int abc_shareactionprovider_share_with_application = 2_131_820_589;
    public static final int abc_toolbar_collapse_description = 2_131_820_590;
    /**
     * The run breaks here: 590 jumps to 602, and then to 646 on the next line, so these
     * identifiers are not consecutive with their neighbours.
     */
    public static final int appbar_scrolling_view_behavior = 2_131_820_602;
    public static final int bottom_sheet_behavior = 2_131_820_646;
    /**
     * A blank final with no initializer here; the compiler requires it to be assigned exactly once
     * in the static block, and reading it elsewhere loads the field at run time rather than
     * inlining a literal.
     */
    public static final int character_counter_content_description;
    public static final int character_counter_overflowed_content_description;
    public static final int character_counter_pattern;
    /**
     * Its inline value 2_131_820_691 sits between the static-block values 690
     * (character_counter_pattern) and 692 (clear_text_end_icon_content_description), so inline and
     * deferred fields share one sequence.
     */
    public static final int chip_text = 2_131_820_691;
    public static final int clear_text_end_icon_content_description;
    public static final int error_icon_content_description;
    public static final int exposed_dropdown_menu_content_description;
    /**
     * The two fab_transformation entries are adjacent values, 810 and 811, just after
     * exposed_dropdown_menu_content_description's 809 set in the static block.
     */
    public static final int fab_transformation_scrim_behavior = 2_131_820_810;
    public static final int fab_transformation_sheet_behavior = 2_131_820_811;
    public static final int hide_bottom_view_on_scroll_behavior = 2_131_820_854;
    public static final int icon_content_description = 2_131_820_886;
    public static final int item_view_role_description;
    public static final int material_slider_range_end;
    public static final int material_slider_range_start;
    public static final int mtrl_badge_numberless_content_description;
    public static final int mtrl_chip_close_icon_content_description;
    public static final int mtrl_exceed_max_badge_number_content_description;
    public static final int mtrl_exceed_max_badge_number_suffix;
    /**
     * The mtrl_picker_ entries run from 963 to 993. The static block supplies 971, 976, 991 and
     * 993, and the inline values fill the rest of that range.
     */
    public static final int mtrl_picker_a11y_next_month = 2_131_820_963;
    public static final int mtrl_picker_a11y_prev_month = 2_131_820_964;
    public static final int mtrl_picker_announce_current_selection = 2_131_820_965;
    public static final int mtrl_picker_cancel = 2_131_820_966;
    public static final int mtrl_picker_confirm = 2_131_820_967;
    public static final int mtrl_picker_date_header_selected = 2_131_820_968;
    public static final int mtrl_picker_date_header_title = 2_131_820_969;
    public static final int mtrl_picker_date_header_unselected = 2_131_820_970;
    /**
     * Deferred to the static block, where it receives 971, the value between
     * mtrl_picker_date_header_unselected (970) and mtrl_picker_invalid_format (972).
     */
    public static final int mtrl_picker_day_of_week_column_header;
    public static final int mtrl_picker_invalid_format = 2_131_820_972;
    public static final int mtrl_picker_invalid_format_example = 2_131_820_973;
    public static final int mtrl_picker_invalid_format_use = 2_131_820_974;
    public static final int mtrl_picker_invalid_range = 2_131_820_975;
    public static final int mtrl_picker_navigate_to_year_description;
    public static final int mtrl_picker_out_of_range = 2_131_820_977;
    public static final int mtrl_picker_range_header_only_end_selected = 2_131_820_978;
    public static final int mtrl_picker_range_header_only_start_selected = 2_131_820_979;
    public static final int mtrl_picker_range_header_selected = 2_131_820_980;
    public static final int mtrl_picker_range_header_title = 2_131_820_981;
    public static final int mtrl_picker_range_header_unselected = 2_131_820_982;
    public static final int mtrl_picker_save = 2_131_820_983;
    public static final int mtrl_picker_text_input_date_hint = 2_131_820_984;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2_131_820_985;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2_131_820_986;
    public static final int mtrl_picker_text_input_day_abbr = 2_131_820_987;
    public static final int mtrl_picker_text_input_month_abbr = 2_131_820_988;
    public static final int mtrl_picker_text_input_year_abbr = 2_131_820_989;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2_131_820_990;
    public static final int mtrl_picker_toggle_to_day_selection;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2_131_820_992;
    public static final int mtrl_picker_toggle_to_year_selection;
    public static final int password_toggle_content_description;
    /**
     * The four path_password_ entries are consecutive, 1028 to 1031, directly after
     * password_toggle_content_description's 1027 from the static block.
     */
    public static final int path_password_eye = 2_131_821_028;
    public static final int path_password_eye_mask_strike_through = 2_131_821_029;
    public static final int path_password_eye_mask_visible = 2_131_821_030;
    public static final int path_password_strike_through = 2_131_821_031;
    public static final int search_menu_title = 2_131_821_124;
    /**
     * Highest value in the class, 2_131_821_190, after a jump of 66 from search_menu_title's 1124.
     */
    public static final int status_bar_notification_info_overflow = 2_131_821_190;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Because these fields are not constant expressions, other classes cannot use them as
        // switch case labels or in other places that require a constant; they must compare with if
        // statements instead.
        character_counter_content_description = 2_131_820_688;
        character_counter_overflowed_content_description = 2_131_820_689;
        character_counter_pattern = 2_131_820_690;
        clear_text_end_icon_content_description = 2_131_820_692;
        error_icon_content_description = 2_131_820_805;
        exposed_dropdown_menu_content_description = 2_131_820_809;
        item_view_role_description = 2_131_820_892;
        material_slider_range_end = 2_131_820_940;
        material_slider_range_start = 2_131_820_941;
        mtrl_badge_numberless_content_description = 2_131_820_959;
        mtrl_chip_close_icon_content_description = 2_131_820_960;
        mtrl_exceed_max_badge_number_content_description = 2_131_820_961;
        mtrl_exceed_max_badge_number_suffix = 2_131_820_962;
        // Fills the gap at 971 inside the mtrl_picker_ run, keeping the field order ascending.
        mtrl_picker_day_of_week_column_header = 2_131_820_971;
        mtrl_picker_navigate_to_year_description = 2_131_820_976;
        mtrl_picker_toggle_to_day_selection = 2_131_820_991;
        mtrl_picker_toggle_to_year_selection = 2_131_820_993;
        // Last assignment; once the static block finishes, all eighteen blank finals hold their
        // values before any code can read them through the class.
        password_toggle_content_description = 2_131_821_027;
    }
}
