/*
 * Binds each named layout entry to an int identifier, giving other code a name to pass where a
 * layout number is needed. Every field is declared bare and then set by one static block during
 * class initialization. The class has no methods, so reading a field is the only way to use it.
 * Its numbers run from 2131623936 to 2131624192 and overlap neither the integer class's 2131492864
 * to 2131492970 nor the string class's 2131951617 to 2131952318, so among these three classes a
 * value alone shows which one it came from.
 */
package androidx.leanback;

/**
 * Final with a private constructor, so the type serves only as a namespace for its static int
 * fields.
 */
public final class R$layout {
    /**
     * Public, static and not final, as are all the fields below: the value is assigned in the
     * static block instead of at declaration, so it is not a compile-time constant, and each read
     * fetches the current field value, which any code could overwrite.
     */
    public static int abc_action_bar_title_item;
    public static int abc_action_bar_up_container;
    public static int abc_action_menu_item_layout;
    public static int abc_action_menu_layout;
    public static int abc_action_mode_bar;
    public static int abc_action_mode_close_item_material;
    public static int abc_activity_chooser_view;
    public static int abc_activity_chooser_view_list_item;
    public static int abc_alert_dialog_button_bar_material;
    public static int abc_alert_dialog_material;
    public static int abc_alert_dialog_title_material;
    public static int abc_cascading_menu_item_layout;
    public static int abc_dialog_title_material;
    public static int abc_expanded_menu_layout;
    public static int abc_list_menu_item_checkbox;
    public static int abc_list_menu_item_icon;
    public static int abc_list_menu_item_layout;
    public static int abc_list_menu_item_radio;
    public static int abc_popup_menu_header_item_layout;
    public static int abc_popup_menu_item_layout;
    public static int abc_screen_content_include;
    public static int abc_screen_simple;
    public static int abc_screen_simple_overlay_action_mode;
    public static int abc_screen_toolbar;
    public static int abc_search_dropdown_item_icons_2line;
    public static int abc_search_view;
    public static int abc_select_dialog_material;
    public static int abc_tooltip;
    public static int custom_dialog;
    /**
     * The lb_ fields form one contiguous run from 2131624030 to 2131624089, each exactly one above
     * the field before it, starting after custom_dialog at 2131623980.
     */
    public static int lb_action_1_line;
    public static int lb_action_2_lines;
    public static int lb_background_window;
    public static int lb_browse_fragment;
    public static int lb_browse_title;
    public static int lb_control_bar;
    public static int lb_control_button_primary;
    public static int lb_control_button_secondary;
    public static int lb_details_description;
    public static int lb_details_fragment;
    public static int lb_details_overview;
    public static int lb_divider;
    public static int lb_error_fragment;
    public static int lb_fullwidth_details_overview;
    public static int lb_fullwidth_details_overview_logo;
    public static int lb_guidance;
    public static int lb_guidedactions;
    public static int lb_guidedactions_datepicker_item;
    public static int lb_guidedactions_item;
    public static int lb_guidedbuttonactions;
    public static int lb_guidedstep_background;
    public static int lb_guidedstep_fragment;
    public static int lb_header;
    public static int lb_headers_fragment;
    public static int lb_image_card_view;
    public static int lb_image_card_view_themed_badge_left;
    public static int lb_image_card_view_themed_badge_right;
    public static int lb_image_card_view_themed_content;
    public static int lb_image_card_view_themed_title;
    public static int lb_list_row;
    public static int lb_list_row_hovercard;
    public static int lb_media_item_number_view_flipper;
    public static int lb_media_list_header;
    public static int lb_onboarding_fragment;
    public static int lb_picker;
    public static int lb_picker_column;
    public static int lb_picker_item;
    public static int lb_picker_separator;
    public static int lb_pinpicker_item;
    /**
     * Playback layouts from lb_playback_controls to lb_playback_transport_controls_row take the
     * consecutive numbers 2131624069 to 2131624074, and each of the two _row variants is one above
     * its base name.
     */
    public static int lb_playback_controls;
    public static int lb_playback_controls_row;
    public static int lb_playback_fragment;
    public static int lb_playback_now_playing_bars;
    public static int lb_playback_transport_controls;
    public static int lb_playback_transport_controls_row;
    public static int lb_row_container;
    public static int lb_row_header;
    public static int lb_row_media_item;
    public static int lb_row_media_item_action;
    public static int lb_rows_fragment;
    public static int lb_search_bar;
    public static int lb_search_fragment;
    public static int lb_search_orb;
    public static int lb_section_header;
    public static int lb_shadow;
    public static int lb_speech_orb;
    public static int lb_title_view;
    public static int lb_vertical_grid;
    public static int lb_vertical_grid_fragment;
    public static int lb_video_surface;
    /**
     * The notification_ fields start after a gap at 2131624147 and run without holes to 2131624161
     * for notification_template_part_time.
     */
    public static int notification_action;
    public static int notification_action_tombstone;
    public static int notification_media_action;
    public static int notification_media_cancel_action;
    public static int notification_template_big_media;
    public static int notification_template_big_media_custom;
    public static int notification_template_big_media_narrow;
    public static int notification_template_big_media_narrow_custom;
    public static int notification_template_custom_big;
    public static int notification_template_icon_group;
    public static int notification_template_lines_media;
    public static int notification_template_media;
    public static int notification_template_media_custom;
    public static int notification_template_part_chronometer;
    public static int notification_template_part_time;
    public static int select_dialog_item_material;
    public static int select_dialog_multichoice_material;
    public static int select_dialog_singlechoice_material;
    public static int support_simple_spinner_dropdown_item;
    public static int video_surface_fragment;

    /**
     * Private, so no instance can be made from outside, and the class itself never calls it.
     */
    private R$layout() {
    }

    static {
        // Executed once, the first time the class is initialized; the assignments run top to
        // bottom, and each stores a distinct number, since the values strictly increase.
        abc_action_bar_title_item = 2131623936;
        abc_action_bar_up_container = 2131623937;
        abc_action_menu_item_layout = 2131623938;
        abc_action_menu_layout = 2131623939;
        abc_action_mode_bar = 2131623940;
        abc_action_mode_close_item_material = 2131623941;
        abc_activity_chooser_view = 2131623942;
        abc_activity_chooser_view_list_item = 2131623943;
        abc_alert_dialog_button_bar_material = 2131623944;
        abc_alert_dialog_material = 2131623945;
        abc_alert_dialog_title_material = 2131623946;
        abc_cascading_menu_item_layout = 2131623947;
        abc_dialog_title_material = 2131623948;
        abc_expanded_menu_layout = 2131623949;
        abc_list_menu_item_checkbox = 2131623950;
        abc_list_menu_item_icon = 2131623951;
        abc_list_menu_item_layout = 2131623952;
        abc_list_menu_item_radio = 2131623953;
        abc_popup_menu_header_item_layout = 2131623954;
        abc_popup_menu_item_layout = 2131623955;
        abc_screen_content_include = 2131623956;
        abc_screen_simple = 2131623957;
        abc_screen_simple_overlay_action_mode = 2131623958;
        abc_screen_toolbar = 2131623959;
        abc_search_dropdown_item_icons_2line = 2131623960;
        abc_search_view = 2131623961;
        abc_select_dialog_material = 2131623962;
        abc_tooltip = 2131623963;
        // custom_dialog jumps from 2131623963 to 2131623980, so the numbers here are ordered but
        // not dense; look ids up through these fields rather than by arithmetic.
        custom_dialog = 2131623980;
        // First of the lb_ run; lb_action_1_line and lb_action_2_lines sit at 2131624030 and
        // 2131624031, following name order.
        lb_action_1_line = 2131624030;
        lb_action_2_lines = 2131624031;
        lb_background_window = 2131624032;
        lb_browse_fragment = 2131624033;
        lb_browse_title = 2131624034;
        lb_control_bar = 2131624035;
        lb_control_button_primary = 2131624036;
        lb_control_button_secondary = 2131624037;
        lb_details_description = 2131624038;
        lb_details_fragment = 2131624039;
        lb_details_overview = 2131624040;
        lb_divider = 2131624041;
        lb_error_fragment = 2131624042;
        lb_fullwidth_details_overview = 2131624043;
        lb_fullwidth_details_overview_logo = 2131624044;
        lb_guidance = 2131624045;
        lb_guidedactions = 2131624046;
        lb_guidedactions_datepicker_item = 2131624047;
        lb_guidedactions_item = 2131624048;
        lb_guidedbuttonactions = 2131624049;
        lb_guidedstep_background = 2131624050;
        lb_guidedstep_fragment = 2131624051;
        lb_header = 2131624052;
        lb_headers_fragment = 2131624053;
        // The four themed card variants follow the base lb_image_card_view at 2131624054, taking
        // 2131624055 through 2131624058 in name order.
        lb_image_card_view = 2131624054;
        lb_image_card_view_themed_badge_left = 2131624055;
        lb_image_card_view_themed_badge_right = 2131624056;
        lb_image_card_view_themed_content = 2131624057;
        lb_image_card_view_themed_title = 2131624058;
        lb_list_row = 2131624059;
        lb_list_row_hovercard = 2131624060;
        lb_media_item_number_view_flipper = 2131624061;
        lb_media_list_header = 2131624062;
        lb_onboarding_fragment = 2131624063;
        // lb_picker and its column, item and separator entries occupy 2131624064 to 2131624067;
        // lb_pinpicker_item follows at 2131624068 by name order.
        lb_picker = 2131624064;
        lb_picker_column = 2131624065;
        lb_picker_item = 2131624066;
        lb_picker_separator = 2131624067;
        lb_pinpicker_item = 2131624068;
        lb_playback_controls = 2131624069;
        lb_playback_controls_row = 2131624070;
        lb_playback_fragment = 2131624071;
        lb_playback_now_playing_bars = 2131624072;
        lb_playback_transport_controls = 2131624073;
        lb_playback_transport_controls_row = 2131624074;
        lb_row_container = 2131624075;
        lb_row_header = 2131624076;
        lb_row_media_item = 2131624077;
        lb_row_media_item_action = 2131624078;
        lb_rows_fragment = 2131624079;
        lb_search_bar = 2131624080;
        lb_search_fragment = 2131624081;
        lb_search_orb = 2131624082;
        lb_section_header = 2131624083;
        lb_shadow = 2131624084;
        lb_speech_orb = 2131624085;
        lb_title_view = 2131624086;
        lb_vertical_grid = 2131624087;
        lb_vertical_grid_fragment = 2131624088;
        lb_video_surface = 2131624089;
        // Gap from 2131624089 for lb_video_surface to 2131624147, the start of the notification
        // entries.
        notification_action = 2131624147;
        notification_action_tombstone = 2131624148;
        notification_media_action = 2131624149;
        notification_media_cancel_action = 2131624150;
        notification_template_big_media = 2131624151;
        notification_template_big_media_custom = 2131624152;
        notification_template_big_media_narrow = 2131624153;
        notification_template_big_media_narrow_custom = 2131624154;
        notification_template_custom_big = 2131624155;
        notification_template_icon_group = 2131624156;
        notification_template_lines_media = 2131624157;
        notification_template_media = 2131624158;
        notification_template_media_custom = 2131624159;
        notification_template_part_chronometer = 2131624160;
        notification_template_part_time = 2131624161;
        // The select_dialog_ trio takes 2131624186 to 2131624188 after the notification run ends
        // at 2131624161.
        select_dialog_item_material = 2131624186;
        select_dialog_multichoice_material = 2131624187;
        select_dialog_singlechoice_material = 2131624188;
        support_simple_spinner_dropdown_item = 2131624189;
        // Last and highest value in the class, 2131624192, three above
        // support_simple_spinner_dropdown_item at 2131624189; video_surface_fragment and
        // lb_video_surface are separate entries with different numbers.
        video_surface_fragment = 2131624192;
    }
}
