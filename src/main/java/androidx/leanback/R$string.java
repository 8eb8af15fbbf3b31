/*
 * Associates each named text entry with an int identifier, so code refers to a piece of text by
 * field name instead of by number. As in the integer and layout classes, the fields start unset,
 * and one static block assigns every one of them during class initialization. There are no methods
 * and no state beyond these fields. Values ascend in the same order as the names, from 2131951617
 * to 2131952318, with long gaps between the name groups.
 */
package androidx.leanback;

/**
 * Cannot be instantiated or subclassed, since it is final and its only constructor is private.
 */
public final class R$string {
    /**
     * Each field is public, static and non-final, set only in the static block; because it is not
     * a constant, readers see whatever value the field holds when it is read.
     */
    public static int abc_action_bar_home_description;
    public static int abc_action_bar_up_description;
    public static int abc_action_menu_overflow_description;
    public static int abc_action_mode_done;
    public static int abc_activity_chooser_view_see_all;
    public static int abc_activitychooserview_choose_application;
    public static int abc_capital_off;
    public static int abc_capital_on;
    public static int abc_menu_alt_shortcut_label;
    public static int abc_menu_ctrl_shortcut_label;
    public static int abc_menu_delete_shortcut_label;
    public static int abc_menu_enter_shortcut_label;
    public static int abc_menu_function_shortcut_label;
    public static int abc_menu_meta_shortcut_label;
    public static int abc_menu_shift_shortcut_label;
    public static int abc_menu_space_shortcut_label;
    public static int abc_menu_sym_shortcut_label;
    public static int abc_prepend_shortcut_label;
    public static int abc_search_hint;
    public static int abc_searchview_description_clear;
    public static int abc_searchview_description_query;
    public static int abc_searchview_description_search;
    public static int abc_searchview_description_submit;
    public static int abc_searchview_description_voice;
    public static int abc_shareactionprovider_share_with;
    public static int abc_shareactionprovider_share_with_application;
    public static int abc_toolbar_collapse_description;
    /**
     * Begins the lb_ run at 2131952025 after the abc_ fields end at 2131951643; the field holds
     * the entry's number, not a multiplier value.
     */
    public static int lb_control_display_fast_forward_multiplier;
    public static int lb_control_display_rewind_multiplier;
    public static int lb_guidedaction_continue_title;
    public static int lb_guidedaction_finish_title;
    public static int lb_media_player_error;
    public static int lb_navigation_menu_contentDescription;
    public static int lb_onboarding_accessibility_next;
    public static int lb_onboarding_get_started;
    public static int lb_playback_controls_closed_captioning_disable;
    public static int lb_playback_controls_closed_captioning_enable;
    public static int lb_playback_controls_fast_forward;
    /**
     * lb_playback_controls_fast_forward_multiplier at 2131952036 and
     * lb_control_display_fast_forward_multiplier at 2131952025 are separate entries with different
     * numbers despite their similar names.
     */
    public static int lb_playback_controls_fast_forward_multiplier;
    public static int lb_playback_controls_hidden;
    public static int lb_playback_controls_high_quality_disable;
    public static int lb_playback_controls_high_quality_enable;
    public static int lb_playback_controls_more_actions;
    public static int lb_playback_controls_pause;
    public static int lb_playback_controls_picture_in_picture;
    /**
     * play is 2131952043 and pause is 2131952041, two apart with picture_in_picture between them,
     * so the two toggle states are not adjacent ids.
     */
    public static int lb_playback_controls_play;
    public static int lb_playback_controls_repeat_all;
    public static int lb_playback_controls_repeat_none;
    public static int lb_playback_controls_repeat_one;
    public static int lb_playback_controls_rewind;
    public static int lb_playback_controls_rewind_multiplier;
    public static int lb_playback_controls_shown;
    public static int lb_playback_controls_shuffle_disable;
    public static int lb_playback_controls_shuffle_enable;
    public static int lb_playback_controls_skip_next;
    public static int lb_playback_controls_skip_previous;
    public static int lb_playback_controls_thumb_down;
    public static int lb_playback_controls_thumb_down_outline;
    public static int lb_playback_controls_thumb_up;
    public static int lb_playback_controls_thumb_up_outline;
    public static int lb_playback_time_separator;
    public static int lb_search_bar_hint;
    public static int lb_search_bar_hint_speech;
    public static int lb_search_bar_hint_with_title;
    public static int lb_search_bar_hint_with_title_speech;
    public static int orb_search_action;
    public static int search_menu_title;
    public static int status_bar_notification_info_overflow;

    /**
     * Private and never called here, so no instance of the holder can exist.
     */
    private R$string() {
    }

    static {
        // Runs once on class initialization; the first assignment is 2131951617, and every later
        // one is larger than the one before, so no two fields share a value.
        abc_action_bar_home_description = 2131951617;
        abc_action_bar_up_description = 2131951618;
        abc_action_menu_overflow_description = 2131951619;
        abc_action_mode_done = 2131951620;
        abc_activity_chooser_view_see_all = 2131951621;
        abc_activitychooserview_choose_application = 2131951622;
        abc_capital_off = 2131951623;
        abc_capital_on = 2131951624;
        abc_menu_alt_shortcut_label = 2131951625;
        abc_menu_ctrl_shortcut_label = 2131951626;
        abc_menu_delete_shortcut_label = 2131951627;
        abc_menu_enter_shortcut_label = 2131951628;
        abc_menu_function_shortcut_label = 2131951629;
        abc_menu_meta_shortcut_label = 2131951630;
        abc_menu_shift_shortcut_label = 2131951631;
        abc_menu_space_shortcut_label = 2131951632;
        abc_menu_sym_shortcut_label = 2131951633;
        abc_prepend_shortcut_label = 2131951634;
        abc_search_hint = 2131951635;
        abc_searchview_description_clear = 2131951636;
        abc_searchview_description_query = 2131951637;
        abc_searchview_description_search = 2131951638;
        abc_searchview_description_submit = 2131951639;
        abc_searchview_description_voice = 2131951640;
        abc_shareactionprovider_share_with = 2131951641;
        abc_shareactionprovider_share_with_application = 2131951642;
        abc_toolbar_collapse_description = 2131951643;
        // The numbers jump from 2131951643 to 2131952025 here; because the sequence has gaps,
        // neighboring names do not imply neighboring ids beyond the runs that happen to be
        // contiguous.
        lb_control_display_fast_forward_multiplier = 2131952025;
        lb_control_display_rewind_multiplier = 2131952026;
        lb_guidedaction_continue_title = 2131952027;
        lb_guidedaction_finish_title = 2131952028;
        lb_media_player_error = 2131952029;
        lb_navigation_menu_contentDescription = 2131952030;
        lb_onboarding_accessibility_next = 2131952031;
        lb_onboarding_get_started = 2131952032;
        // Disable sorts before enable, so closed_captioning_disable gets 2131952033 and enable
        // gets 2131952034; the same holds for the high_quality and shuffle pairs further down.
        lb_playback_controls_closed_captioning_disable = 2131952033;
        lb_playback_controls_closed_captioning_enable = 2131952034;
        lb_playback_controls_fast_forward = 2131952035;
        lb_playback_controls_fast_forward_multiplier = 2131952036;
        lb_playback_controls_hidden = 2131952037;
        lb_playback_controls_high_quality_disable = 2131952038;
        lb_playback_controls_high_quality_enable = 2131952039;
        lb_playback_controls_more_actions = 2131952040;
        lb_playback_controls_pause = 2131952041;
        lb_playback_controls_picture_in_picture = 2131952042;
        lb_playback_controls_play = 2131952043;
        lb_playback_controls_repeat_all = 2131952044;
        lb_playback_controls_repeat_none = 2131952045;
        lb_playback_controls_repeat_one = 2131952046;
        lb_playback_controls_rewind = 2131952047;
        lb_playback_controls_rewind_multiplier = 2131952048;
        lb_playback_controls_shown = 2131952049;
        lb_playback_controls_shuffle_disable = 2131952050;
        lb_playback_controls_shuffle_enable = 2131952051;
        lb_playback_controls_skip_next = 2131952052;
        lb_playback_controls_skip_previous = 2131952053;
        lb_playback_controls_thumb_down = 2131952054;
        lb_playback_controls_thumb_down_outline = 2131952055;
        lb_playback_controls_thumb_up = 2131952056;
        lb_playback_controls_thumb_up_outline = 2131952057;
        // lb_playback_time_separator ends the playback group at 2131952058, and the search bar
        // hints follow from 2131952059 to 2131952062 without a hole.
        lb_playback_time_separator = 2131952058;
        lb_search_bar_hint = 2131952059;
        lb_search_bar_hint_speech = 2131952060;
        lb_search_bar_hint_with_title = 2131952061;
        lb_search_bar_hint_with_title_speech = 2131952062;
        // The last three fields each stand apart at 2131952217, then 2131952310, then 2131952318,
        // so orb_search_action, search_menu_title and status_bar_notification_info_overflow are
        // far from the lb_ run and from each other.
        orb_search_action = 2131952217;
        search_menu_title = 2131952310;
        status_bar_notification_info_overflow = 2131952318;
    }
}
