/*
 * Maps each named integer entry to a fixed int identifier, so other code can pick an entry by
 * field name instead of writing the number. The class only holds values: the fields are declared
 * without values, and a single static block fills all of them when the class is first initialized.
 * Later reads return those numbers. No method reads or changes them, and nothing here depends on
 * the order in which callers read the fields.
 */
package androidx.leanback;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and its static fields are its whole use.
 */
public final class R$integer {
    /**
     * Like every field here it is public, static and not final, so its value comes from the static
     * block rather than a constant expression; callers therefore read it at run time, and the
     * language lets any code assign a new value.
     */
    public static int abc_config_activityDefaultDur;
    public static int abc_config_activityShortDur;
    public static int cancel_button_image_alpha;
    public static int config_tooltipAnimTime;
    public static int lb_browse_headers_transition_delay;
    public static int lb_browse_headers_transition_duration;
    public static int lb_browse_rows_anim_duration;
    public static int lb_card_activated_animation_duration;
    public static int lb_card_selected_animation_delay;
    public static int lb_card_selected_animation_duration;
    public static int lb_details_description_body_max_lines;
    public static int lb_details_description_body_min_lines;
    public static int lb_details_description_subtitle_max_lines;
    public static int lb_details_description_title_max_lines;
    public static int lb_error_message_max_lines;
    public static int lb_guidedactions_item_animation_duration;
    public static int lb_guidedactions_item_description_min_lines;
    public static int lb_guidedactions_item_title_max_lines;
    public static int lb_guidedactions_item_title_min_lines;
    public static int lb_guidedstep_activity_background_fade_duration_ms;
    public static int lb_onboarding_header_description_delay;
    public static int lb_onboarding_header_title_delay;
    public static int lb_playback_bg_fade_in_ms;
    public static int lb_playback_bg_fade_out_ms;
    public static int lb_playback_controls_fade_in_ms;
    public static int lb_playback_controls_fade_out_ms;
    /**
     * The name describes the entry, not this int: the value set below is 2131492899, one more than
     * the field before it, so it numbers the entry rather than giving a time in milliseconds.
     */
    public static int lb_playback_controls_show_time_ms;
    public static int lb_playback_controls_tickle_timeout_ms;
    public static int lb_playback_description_fade_in_ms;
    public static int lb_playback_description_fade_out_ms;
    public static int lb_playback_rows_fade_delay_ms;
    public static int lb_playback_rows_fade_in_ms;
    public static int lb_playback_rows_fade_out_ms;
    public static int lb_search_bar_speech_mode_background_alpha;
    public static int lb_search_bar_text_mode_background_alpha;
    public static int lb_search_orb_pulse_duration_ms;
    public static int lb_search_orb_scale_duration_ms;
    public static int slideEdgeEnd;
    public static int slideEdgeStart;
    public static int status_bar_notification_info_maxnum;

    /**
     * Private, so no instance can be made from outside, and the class itself never calls it.
     */
    private R$integer() {
    }

    static {
        // Runs once at class initialization; until it finishes each field holds the default 0,
        // which is not any of the numbers assigned here.
        abc_config_activityDefaultDur = 2131492864;
        abc_config_activityShortDur = 2131492865;
        // Values rise in the same order as the names but skip numbers, here from 2131492865 to
        // 2131492868, so an id cannot be worked out by adding one to its neighbor.
        cancel_button_image_alpha = 2131492868;
        config_tooltipAnimTime = 2131492870;
        lb_browse_headers_transition_delay = 2131492877;
        lb_browse_headers_transition_duration = 2131492878;
        lb_browse_rows_anim_duration = 2131492879;
        lb_card_activated_animation_duration = 2131492880;
        lb_card_selected_animation_delay = 2131492881;
        lb_card_selected_animation_duration = 2131492882;
        lb_details_description_body_max_lines = 2131492883;
        lb_details_description_body_min_lines = 2131492884;
        lb_details_description_subtitle_max_lines = 2131492885;
        lb_details_description_title_max_lines = 2131492886;
        lb_error_message_max_lines = 2131492887;
        lb_guidedactions_item_animation_duration = 2131492888;
        lb_guidedactions_item_description_min_lines = 2131492889;
        lb_guidedactions_item_title_max_lines = 2131492890;
        lb_guidedactions_item_title_min_lines = 2131492891;
        lb_guidedstep_activity_background_fade_duration_ms = 2131492892;
        lb_onboarding_header_description_delay = 2131492893;
        lb_onboarding_header_title_delay = 2131492894;
        lb_playback_bg_fade_in_ms = 2131492895;
        lb_playback_bg_fade_out_ms = 2131492896;
        lb_playback_controls_fade_in_ms = 2131492897;
        lb_playback_controls_fade_out_ms = 2131492898;
        lb_playback_controls_show_time_ms = 2131492899;
        lb_playback_controls_tickle_timeout_ms = 2131492900;
        lb_playback_description_fade_in_ms = 2131492901;
        lb_playback_description_fade_out_ms = 2131492902;
        lb_playback_rows_fade_delay_ms = 2131492903;
        lb_playback_rows_fade_in_ms = 2131492904;
        lb_playback_rows_fade_out_ms = 2131492905;
        lb_search_bar_speech_mode_background_alpha = 2131492906;
        lb_search_bar_text_mode_background_alpha = 2131492907;
        lb_search_orb_pulse_duration_ms = 2131492908;
        lb_search_orb_scale_duration_ms = 2131492909;
        // Another gap, from 2131492909 to 2131492968; End sorts before Start by name, so it gets
        // the lower number.
        slideEdgeEnd = 2131492968;
        slideEdgeStart = 2131492969;
        status_bar_notification_info_maxnum = 2131492970;
    }
}
