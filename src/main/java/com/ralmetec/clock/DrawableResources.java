/*
 * Holds a fixed table of named int constants and nothing else, with no methods, no mutable state
 * and no calls between members. Every field is a compile-time constant, so any class that reads
 * one has the literal copied into its own compiled code instead of doing a field lookup. As a
 * result, changing a value here has no effect on callers that were already compiled until they are
 * rebuilt. The names run in ASCII order, and the values rise by exactly one per name from
 * 2130837504 to 2130837790, which gives 287 distinct values.
 */
package com.ralmetec.clock;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so the compiler supplies a
 * default one, but an instance would carry no fields of its own because every field is static.
 */
public final class DrawableResources {
    /**
     * This is the base value. Every later field equals this base plus the number of fields
     * declared before it. For example, alert_alert_bg has nine fields ahead of it and so holds
     * 2130837504 + 9 = 2130837513.
     */
    public static final int alarm_alert_bg = 2130837504;
    public static final int alarm_list_bg = 2130837505;
    public static final int alarm_list_main_back = 2130837506;
    public static final int alarm_list_main_bg = 2130837507;
    public static final int alarmlist_background = 2130837508;
    /**
     * alarmlist_ names come after every alarm_list_ name because '_' (0x5F) sorts before 'l'
     * (0x6C). Values 2130837508 to 2130837510 therefore follow alarm_list_main_bg at 2130837507.
     */
    public static final int alarmlist_bg = 2130837509;
    public static final int alarmlist_border_bg = 2130837510;
    public static final int alarmview_enable_off = 2130837511;
    public static final int alarmview_enable_on = 2130837512;
    public static final int alert_alert_bg = 2130837513;
    public static final int alert_date_left_bg = 2130837514;
    public static final int alert_date_right_bg = 2130837515;
    public static final int alert_note_bg = 2130837516;
    public static final int alert_progress_bg = 2130837517;
    public static final int alert_progress_horizontal = 2130837518;
    public static final int alert_progress_indicator = 2130837519;
    public static final int analog_dial = 2130837520;
    public static final int analog_hour_hand = 2130837521;
    public static final int analog_minute_hand = 2130837522;
    public static final int arrow_bg = 2130837523;
    public static final int arrow_hour = 2130837524;
    public static final int arrow_minute = 2130837525;
    /**
     * A bare name sorts before its longer variants because it is their prefix, so it gets the
     * lowest value of its family. Here btn_add_clock is 2130837526, _hl is 2130837527 and _normal
     * is 2130837528. The same pattern repeats for btn_alert_close at 2130837530 to 2130837532.
     */
    public static final int btn_add_clock = 2130837526;
    public static final int btn_add_clock_hl = 2130837527;
    public static final int btn_add_clock_normal = 2130837528;
    public static final int btn_alarm_list = 2130837529;
    public static final int btn_alert_close = 2130837530;
    public static final int btn_alert_close_hl = 2130837531;
    public static final int btn_alert_close_normal = 2130837532;
    public static final int btn_alert_play = 2130837533;
    /**
     * The _disable suffix sorts before _hl ('d' before 'h'), so this family takes four consecutive
     * values, 2130837533 to 2130837536, instead of three.
     */
    public static final int btn_alert_play_disable = 2130837534;
    public static final int btn_alert_play_hl = 2130837535;
    public static final int btn_alert_play_normal = 2130837536;
    public static final int btn_alert_stop = 2130837537;
    public static final int btn_alert_stop_hl = 2130837538;
    public static final int btn_alert_stop_normal = 2130837539;
    public static final int btn_common = 2130837540;
    /**
     * '2' (0x32) sorts before '_' (0x5F), so the btn_common2_bg trio (2130837541 to 2130837543)
     * sits inside the btn_common family. It separates btn_common (2130837540) from
     * btn_common_disable (2130837544) through btn_common_normal (2130837546).
     */
    public static final int btn_common2_bg = 2130837541;
    public static final int btn_common2_bg_hl = 2130837542;
    public static final int btn_common2_bg_normal = 2130837543;
    public static final int btn_common_disable = 2130837544;
    public static final int btn_common_hl = 2130837545;
    public static final int btn_common_normal = 2130837546;
    public static final int btn_delete_normal = 2130837547;
    public static final int btn_edit_normal = 2130837548;
    public static final int btn_enable = 2130837549;
    public static final int btn_play_start = 2130837550;
    public static final int btn_play_start_hl = 2130837551;
    public static final int btn_play_start_normal = 2130837552;
    public static final int btn_play_stop = 2130837553;
    public static final int btn_play_stop_hl = 2130837554;
    public static final int btn_play_stop_normal = 2130837555;
    public static final int btn_popup = 2130837556;
    public static final int btn_popup_bg = 2130837557;
    public static final int btn_popup_bg_hl = 2130837558;
    public static final int btn_popup_hl = 2130837559;
    public static final int btn_popup_normal = 2130837560;
    public static final int btn_preference_more = 2130837561;
    public static final int btn_preference_more_hl = 2130837562;
    public static final int btn_preference_more_normal = 2130837563;
    public static final int btn_preview_normal = 2130837564;
    public static final int btn_record_delete = 2130837565;
    public static final int btn_record_l_bg = 2130837566;
    public static final int btn_record_l_hl = 2130837567;
    public static final int btn_record_l_normal = 2130837568;
    /**
     * btn_record_list_bg follows btn_record_l_normal (2130837568) rather than preceding the l_
     * entries, because "l_" sorts before "li". The list trio takes 2130837569 to 2130837571.
     */
    public static final int btn_record_list_bg = 2130837569;
    public static final int btn_record_list_bg_hl = 2130837570;
    public static final int btn_record_list_bg_normal = 2130837571;
    public static final int btn_record_r_bg = 2130837572;
    public static final int btn_record_r_hl = 2130837573;
    public static final int btn_record_r_normal = 2130837574;
    /**
     * btn_record_round (2130837575) comes after the whole btn_record_r_ trio for the same reason:
     * "r_" sorts before "ro".
     */
    public static final int btn_record_round = 2130837575;
    public static final int btn_record_start = 2130837576;
    public static final int btn_record_start_hl = 2130837577;
    public static final int btn_record_start_normal = 2130837578;
    public static final int btn_record_stop = 2130837579;
    public static final int btn_record_stop_hl = 2130837580;
    public static final int btn_record_stop_normal = 2130837581;
    public static final int btn_select_calendar_bg = 2130837582;
    public static final int btn_select_calendar_hl = 2130837583;
    public static final int btn_select_calendar_normal = 2130837584;
    public static final int btn_select_date_bg = 2130837585;
    public static final int btn_select_date_hl = 2130837586;
    public static final int btn_select_date_normal = 2130837587;
    public static final int btn_settings = 2130837588;
    public static final int btn_skip_normal = 2130837589;
    public static final int btn_sleep_bg = 2130837590;
    public static final int btn_sleep_bg_hl = 2130837591;
    public static final int btn_sleep_bg_normal = 2130837592;
    public static final int btn_snooze_bg = 2130837593;
    public static final int btn_snooze_bg_hl = 2130837594;
    public static final int btn_snooze_bg_normal = 2130837595;
    public static final int btn_start_bg = 2130837596;
    public static final int btn_start_icon = 2130837597;
    public static final int btn_tag_system = 2130837598;
    public static final int btn_tag_system_hl = 2130837599;
    public static final int btn_tag_system_normal = 2130837600;
    public static final int btn_tag_user = 2130837601;
    public static final int btn_tag_user_hl = 2130837602;
    public static final int btn_tag_user_normal = 2130837603;
    public static final int btn_timeline = 2130837604;
    public static final int checkbox = 2130837605;
    public static final int checkbox_off = 2130837606;
    public static final int checkbox_on = 2130837607;
    public static final int checkbox_trans = 2130837608;
    /**
     * As with btn_common2_bg, the digit sorts first. checkbox_trans2 and its _off and _on variants
     * (2130837609 to 2130837611) come before checkbox_trans_off (2130837612), even though
     * checkbox_trans itself is 2130837608.
     */
    public static final int checkbox_trans2 = 2130837609;
    public static final int checkbox_trans2_off = 2130837610;
    public static final int checkbox_trans2_on = 2130837611;
    public static final int checkbox_trans_off = 2130837612;
    public static final int checkbox_trans_on = 2130837613;
    public static final int day_picker_week_view_dayline_holo = 2130837614;
    public static final int desk_clock_background = 2130837615;
    public static final int desk_clock_bg = 2130837616;
    public static final int dialog_bg = 2130837617;
    public static final int dialog_list_bg = 2130837618;
    public static final int dialog_shadow_down_bg = 2130837619;
    public static final int dialog_shadow_up_bg = 2130837620;
    public static final int direction_up = 2130837621;
    public static final int divider_vertical_dark = 2130837622;
    public static final int download_progress = 2130837623;
    public static final int download_progress_bg = 2130837624;
    public static final int download_progress_indicator = 2130837625;
    /**
     * Every dx_ entry (2130837626 to 2130837633) precedes every dxad_ entry (2130837634 to
     * 2130837651), because '_' (0x5F) sorts before 'a' (0x61).
     */
    public static final int dx_black_slider_tab = 2130837626;
    public static final int dx_dot_color = 2130837627;
    public static final int dx_dot_gray = 2130837628;
    public static final int dx_progress_bg = 2130837629;
    public static final int dx_progress_control = 2130837630;
    public static final int dx_progress_horizontal = 2130837631;
    public static final int dx_progressbar_indicator = 2130837632;
    public static final int dx_seekbar_control = 2130837633;
    public static final int dxad_ad_close_button = 2130837634;
    public static final int dxad_ad_content_bg = 2130837635;
    public static final int dxad_ad_download_bg = 2130837636;
    public static final int dxad_ad_indication_curr = 2130837637;
    public static final int dxad_ad_indication_other = 2130837638;
    public static final int dxad_ad_page_indication_bg = 2130837639;
    public static final int dxad_ad_title_bg = 2130837640;
    public static final int dxad_ad_title_icon = 2130837641;
    public static final int dxad_battery_icon_status = 2130837642;
    public static final int dxad_dialer_icon_status = 2130837643;
    public static final int dxad_home_icon_status = 2130837644;
    public static final int dxad_launcher_icon_status = 2130837645;
    public static final int dxad_notifcation_bkg = 2130837646;
    public static final int dxad_status_icon = 2130837647;
    public static final int dxad_status_img = 2130837648;
    public static final int dxad_wallpaper_icon_status = 2130837649;
    public static final int dxad_yhds_icon_status = 2130837650;
    /**
     * The numeric suffixes keep each trio consecutive, so guide_img_n equals 2130837650 + n and
     * guide_text_n equals 2130837653 + n. For example, guide_text_2 is 2130837653 + 2 =
     * 2130837655.
     */
    public static final int guide_img_1 = 2130837651;
    public static final int guide_img_2 = 2130837652;
    public static final int guide_img_3 = 2130837653;
    public static final int guide_text_1 = 2130837654;
    public static final int guide_text_2 = 2130837655;
    public static final int guide_text_3 = 2130837656;
    /**
     * The ic_ block is the longest run sharing one prefix. It spans 2130837657 to 2130837702,
     * which is 46 values.
     */
    public static final int ic_add_clock = 2130837657;
    public static final int ic_add_s = 2130837658;
    public static final int ic_btn_record_list = 2130837659;
    public static final int ic_cancel = 2130837660;
    public static final int ic_countdown_m = 2130837661;
    public static final int ic_countdown_s = 2130837662;
    public static final int ic_countdown_s_off = 2130837663;
    public static final int ic_custom_m = 2130837664;
    public static final int ic_custom_s = 2130837665;
    public static final int ic_custom_s_off = 2130837666;
    public static final int ic_delete_s = 2130837667;
    public static final int ic_delete_s_hl = 2130837668;
    public static final int ic_fold = 2130837669;
    public static final int ic_indicator = 2130837670;
    public static final int ic_indicator_hl = 2130837671;
    public static final int ic_indicator_normal = 2130837672;
    public static final int ic_list_disable = 2130837673;
    public static final int ic_list_enable = 2130837674;
    public static final int ic_lock = 2130837675;
    public static final int ic_more = 2130837676;
    public static final int ic_new = 2130837677;
    public static final int ic_record_addto = 2130837678;
    public static final int ic_record_delete = 2130837679;
    public static final int ic_record_finish = 2130837680;
    public static final int ic_record_play = 2130837681;
    /**
     * ic_recorded (2130837682) follows ic_record_play (2130837681) because "record_" sorts before
     * "recorde". Its _off, _s and _s_off variants then take 2130837683 to 2130837685.
     */
    public static final int ic_recorded = 2130837682;
    public static final int ic_recorded_off = 2130837683;
    public static final int ic_recorded_s = 2130837684;
    public static final int ic_recorded_s_off = 2130837685;
    public static final int ic_round = 2130837686;
    public static final int ic_save_record = 2130837687;
    public static final int ic_scroll_delete = 2130837688;
    public static final int ic_scroll_edit = 2130837689;
    public static final int ic_scroll_switch = 2130837690;
    public static final int ic_silent = 2130837691;
    public static final int ic_silent_s = 2130837692;
    public static final int ic_silent_s_off = 2130837693;
    public static final int ic_sleep_music = 2130837694;
    public static final int ic_title = 2130837695;
    public static final int ic_title_s = 2130837696;
    public static final int ic_unfold = 2130837697;
    public static final int ic_volume_off = 2130837698;
    public static final int ic_volume_on = 2130837699;
    public static final int ic_wake_m = 2130837700;
    public static final int ic_wake_s = 2130837701;
    public static final int ic_wake_s_off = 2130837702;
    public static final int img_day = 2130837703;
    public static final int img_guide_bg = 2130837704;
    public static final int img_morning = 2130837705;
    public static final int img_night = 2130837706;
    /**
     * img_night_pad (2130837707) directly follows img_night (2130837706) because the bare name is
     * its prefix. img_sleep_bg and img_snooze then sit between the img_night pair and the
     * img_time_ group, which starts at 2130837710.
     */
    public static final int img_night_pad = 2130837707;
    public static final int img_sleep_bg = 2130837708;
    public static final int img_snooze = 2130837709;
    public static final int img_time_day = 2130837710;
    public static final int img_time_day_pad = 2130837711;
    public static final int img_time_morning = 2130837712;
    public static final int img_time_night = 2130837713;
    public static final int img_time_night_pad = 2130837714;
    public static final int input_bg = 2130837715;
    public static final int label_class = 2130837716;
    public static final int label_new = 2130837717;
    public static final int layout_shadow_down_bg = 2130837718;
    public static final int layout_snooze_bg = 2130837719;
    public static final int layout_snooze_bg_hl = 2130837720;
    public static final int layout_snooze_bg_normal = 2130837721;
    /**
     * line (2130837722) and line_bg (2130837723) sort before list_background (2130837724) because
     * 'n' comes before 's' in the third position.
     */
    public static final int line = 2130837722;
    public static final int line_bg = 2130837723;
    public static final int list_background = 2130837724;
    public static final int list_bg = 2130837725;
    public static final int list_focus = 2130837726;
    public static final int list_snooze_bg = 2130837727;
    public static final int menu_bg = 2130837728;
    public static final int menu_shadow_background = 2130837729;
    public static final int menu_shadow_bg = 2130837730;
    public static final int number_picker_bg = 2130837731;
    public static final int number_picker_hl = 2130837732;
    /**
     * The two number_picker_ entries (2130837731 and 2130837732) come before the numberpicker_
     * entries (2130837733 and 2130837734), because '_' sorts before 'p'.
     */
    public static final int numberpicker_down_normal = 2130837733;
    public static final int numberpicker_up_normal = 2130837734;
    public static final int page_shadow = 2130837735;
    public static final int page_shadow_right = 2130837736;
    public static final int popup_menu_bg = 2130837737;
    public static final int popup_menu_down_bg = 2130837738;
    public static final int popup_menu_left_bg = 2130837739;
    public static final int preference_list_bg = 2130837740;
    /**
     * Like the checkbox trio at 2130837605 to 2130837607, the bare radio name comes first,
     * followed by _off and then _on, because 'f' sorts before 'n'.
     */
    public static final int radio = 2130837741;
    public static final int radio_off = 2130837742;
    public static final int radio_on = 2130837743;
    public static final int record_bar_bg = 2130837744;
    public static final int record_circle_bg = 2130837745;
    public static final int record_circle_progress = 2130837746;
    public static final int record_pop_bg = 2130837747;
    /**
     * recording_bg (2130837748) comes after every record_ name, again because '_' sorts before
     * 'i'.
     */
    public static final int recording_bg = 2130837748;
    public static final int scroll_to_arrow = 2130837749;
    public static final int scroll_to_delete = 2130837750;
    public static final int scroll_to_delete_hl = 2130837751;
    public static final int scroll_to_edit = 2130837752;
    public static final int scroll_to_edit_hl = 2130837753;
    public static final int seekbar_control = 2130837754;
    public static final int set_alarm_bg = 2130837755;
    public static final int set_alarm_list_line = 2130837756;
    /**
     * The two set_alarm_ names (2130837755 and 2130837756) precede the setter_ names, because '_'
     * sorts before 't'. setting_group_bg (2130837761) follows setter_today_bg, because 'e' sorts
     * before 'i'.
     */
    public static final int setter_bg = 2130837757;
    public static final int setter_button_bg = 2130837758;
    public static final int setter_line = 2130837759;
    public static final int setter_today_bg = 2130837760;
    public static final int setting_group_bg = 2130837761;
    public static final int slidebutton_bg = 2130837762;
    public static final int slidebutton_drawler = 2130837763;
    public static final int splash_logo = 2130837764;
    public static final int splash_title = 2130837765;
    public static final int spring_bg = 2130837766;
    public static final int spring_note = 2130837767;
    public static final int stat_notify_alarm = 2130837768;
    /**
     * All values lie within about 16.6 million of Integer.MAX_VALUE (2147483647), so adding any
     * two of them overflows int. For example, 2130837769 + 2130837770 wraps to -33291757.
     */
    public static final int tab_host_bg = 2130837769;
    public static final int tab_host_left_bg = 2130837770;
    public static final int tab_host_middle_bg = 2130837771;
    public static final int tab_host_right_bg = 2130837772;
    public static final int tab_line = 2130837773;
    public static final int tab_selected = 2130837774;
    public static final int time_analog_bg = 2130837775;
    public static final int title_back = 2130837776;
    public static final int title_background = 2130837777;
    public static final int title_calendar_bg = 2130837778;
    public static final int title_separator_line = 2130837779;
    public static final int top_shadow_side = 2130837780;
    public static final int transparent = 2130837781;
    public static final int vacation_ind = 2130837782;
    /**
     * The numbered wizard_ entries follow letter order within each group, not a numeric order.
     * wizard_1_ runs bottom, middle, top (2130837783 to 2130837785), and wizard_2_ runs down,
     * setter, time, up (2130837786 to 2130837789).
     */
    public static final int wizard_1_bottom = 2130837783;
    public static final int wizard_1_middle = 2130837784;
    public static final int wizard_1_top = 2130837785;
    public static final int wizard_2_down = 2130837786;
    public static final int wizard_2_setter = 2130837787;
    public static final int wizard_2_time = 2130837788;
    public static final int wizard_2_up = 2130837789;
    /**
     * This is the last and highest value: 2130837504 + 286, since 286 fields precede it. Java does
     * not check that these constants differ from one another. They are distinct only because each
     * one is exactly one greater than the field before it.
     */
    public static final int working_ind = 2130837790;
}
