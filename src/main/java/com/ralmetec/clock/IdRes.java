/*
 * Collects 316 named int constants in one final class, with no methods and no state beyond them.
 * The declarations are sorted by the character order of their names, but the values are not, so
 * neighbours in the file can hold distant numbers. The values span 2131689472 to 2131689787. Each
 * field is a compile-time constant, so a class that uses one gets the literal copied in when it
 * compiles and sees a changed value only after it is rebuilt. The same property lets these names
 * serve as switch case labels, where two equal labels would not compile.
 */
package com.ralmetec.clock;

/**
 * Being final, the class cannot be extended. It declares no constructor, so the compiler supplies
 * a public no-argument one, though no instance is needed to read the static fields.
 */
public final class IdRes {
  /**
   * The five ad_content names hold the consecutive values 2131689613 to 2131689617, while the
   * numbers on either side belong to unrelated names (scroll_area is 2131689612,
   * navigation_lights_holder_ll is 2131689618). A range test on raw values therefore cannot
   * replace a comparison against these names.
   */
  public static final int ad_content_holder_ll=2131689613;
  public static final int ad_content_img_1=2131689614;
  public static final int ad_content_img_2=2131689615;
  public static final int ad_content_txt_1=2131689616;
  public static final int ad_content_txt_2=2131689617;
  /**
   * Holds the smallest value in the class, 2131689472, although it is not the first declaration.
   */
  public static final int alarm_alert_layout=2131689472;
  public static final int alarm_analog_analog=2131689509;
  public static final int alarm_analog_txt_time=2131689510;
  public static final int alarm_notify_bg=2131689490;
  public static final int alarm_notify_layout=2131689489;
  public static final int alarm_preview=2131689697;
  public static final int alarm_revert=2131689696;
  public static final int alarm_save=2131689698;
  public static final int alarm_snooze_layout=2131689482;
  public static final int alarm_tag_picker=2131689680;
  /**
   * The 2-suffixed twin below holds 2131689600, one less than this one's 2131689601, which shows
   * that values do not follow name order.
   */
  public static final int alarm_view_copy=2131689601;
  public static final int alarm_view_copy2=2131689600;
  public static final int alarmlist_type=2131689513;
  public static final int alarmlist_view_daysOfWeek=2131689526;
  /**
   * alarmlist_view_enable (2131689528) and alarmview_enable (2131689536) are different constants
   * despite their similar names, and the same holds for the other alarmlist_view_ and alarmview_
   * pairs such as record, time and title.
   */
  public static final int alarmlist_view_enable=2131689528;
  public static final int alarmlist_view_menu=2131689519;
  public static final int alarmlist_view_nextTime=2131689525;
  public static final int alarmlist_view_record=2131689521;
  public static final int alarmlist_view_time=2131689523;
  public static final int alarmlist_view_title=2131689524;
  public static final int alarmlist_view_title_layout=2131689522;
  public static final int alarmlist_view_type=2131689520;
  public static final int alarmview_days=2131689540;
  public static final int alarmview_enable=2131689536;
  public static final int alarmview_indicator=2131689539;
  public static final int alarmview_record=2131689541;
  public static final int alarmview_repeat=2131689542;
  public static final int alarmview_time=2131689537;
  public static final int alarmview_title=2131689538;
  public static final int alert_date_layout=2131689491;
  public static final int alert_note_layout=2131689499;
  public static final int amPm=2131689756;
  public static final int background=2131689535;
  public static final int body_img_1=2131689623;
  public static final int body_img_2=2131689624;
  /**
   * btnRecord (2131689701) and btn_record (2131689642) differ only in case and underscore, so
   * typing one for the other still compiles but yields a different number. progress_bar and
   * progressbar below are a second such pair.
   */
  public static final int btnPlay=2131689702;
  public static final int btnRecord=2131689701;
  public static final int btn_add_clock=2131689557;
  public static final int btn_add_tag=2131689757;
  public static final int btn_addto=2131689652;
  public static final int btn_alert_play=2131689508;
  public static final int btn_back=2131689546;
  public static final int btn_clear=2131689761;
  public static final int btn_delete=2131689651;
  public static final int btn_delete_all=2131689671;
  public static final int btn_detail=2131689604;
  public static final int btn_record=2131689642;
  public static final int btn_record_list=2131689638;
  public static final int btn_revert=2131689603;
  public static final int btn_select_media=2131689673;
  public static final int btn_select_system=2131689672;
  public static final int btn_settings=2131689636;
  public static final int btn_start=2131689625;
  public static final int btn_timeline=2131689637;
  public static final int btn_type_bigsmall=2131689774;
  public static final int btn_type_normal=2131689773;
  public static final int btn_type_shifts=2131689775;
  public static final int btn_week_big=2131689779;
  public static final int btn_week_small=2131689780;
  public static final int button_layout=2131689579;
  public static final int calendar_layout=2131689544;
  /**
   * calendar_view also exists in LayoutRes with the value 2130968585, while this one is
   * 2131689547, so code that statically imports both must qualify the name with its class.
   */
  public static final int calendar_view=2131689547;
  public static final int cancel=2131689670;
  public static final int check=2131689552;
  public static final int check_airplane=2131689503;
  public static final int clock_set_back=2131689564;
  public static final int clock_set_hour=2131689568;
  public static final int clock_set_hour_txt=2131689566;
  public static final int clockset=2131689590;
  public static final int close_button_x=2131689620;
  public static final int content=2131689758;
  public static final int count_title=2131689656;
  public static final int date=2131689786;
  /**
   * date_picker likewise has a LayoutRes namesake, which holds 2130968592 there.
   */
  public static final int date_picker=2131689587;
  public static final int day=2131689583;
  public static final int day_names=2131689548;
  public static final int decrement=2131689633;
  public static final int dialog_layout=2131689609;
  public static final int dim_layout=2131689639;
  public static final int dismiss=2131689481;
  public static final int divider=2131689477;
  public static final int divider2=2131689582;
  public static final int done=2131689507;
  public static final int download_button_tv=2131689619;
  public static final int dx_top_slider_background=2131689559;
  public static final int empty_content=2131689653;
  public static final int first_set_layout=2131689681;
  public static final int first_tag=2131689746;
  public static final int fragment=2131689558;
  public static final int gallery=2131689743;
  /**
   * Each group_ title constant is followed by its _content partner one value higher, for example
   * group_int_title at 2131689704 and group_int_content at 2131689705.
   */
  public static final int group_about_content=2131689732;
  public static final int group_about_title=2131689731;
  public static final int group_alert_content=2131689716;
  public static final int group_alert_title=2131689715;
  public static final int group_int_content=2131689705;
  public static final int group_int_title=2131689704;
  public static final int group_misc_content=2131689726;
  public static final int group_misc_title=2131689725;
  public static final int group_snooze_content=2131689711;
  public static final int group_snooze_title=2131689710;
  public static final int highlight_bg=2131689565;
  public static final int highlight_hour=2131689567;
  public static final int hotarea=2131689571;
  public static final int hotarea_setter=2131689573;
  public static final int hotarea_setter_copy=2131689562;
  /**
   * hour, hour_label, minute, minute_label, second and second_label take the run 2131689750 to
   * 2131689755 in that order, with amPm next at 2131689756.
   */
  public static final int hour=2131689750;
  public static final int hour_label=2131689751;
  public static final int ic_indicator=2131689674;
  public static final int icon=2131689605;
  public static final int icon_image=2131689621;
  public static final int img_record_bar=2131689635;
  public static final int img_record_bg=2131689640;
  public static final int img_record_progress=2131689641;
  public static final int img_snooze_1=2131689474;
  public static final int img_snooze_2=2131689475;
  public static final int increment=2131689631;
  public static final int indicator=2131689527;
  public static final int label=2131689744;
  public static final int layout=2131689578;
  public static final int layout_choose=2131689777;
  public static final int layout_choose_week=2131689778;
  public static final int layout_date=2131689553;
  public static final int layout_lunar=2131689495;
  public static final int layout_popup=2131689602;
  public static final int layout_record=2131689634;
  public static final int layout_record_control=2131689650;
  public static final int layout_setter=2131689572;
  /**
   * The three _copy names (layout_setter_copy, hotarea_setter_copy, setter_copy) hold 2131689561
   * to 2131689563, apart from the unsuffixed layout_setter at 2131689572 and hotarea_setter at
   * 2131689573.
   */
  public static final int layout_setter_copy=2131689561;
  public static final int layout_working_day=2131689783;
  public static final int layout_working_day2=2131689785;
  public static final int line_vibrate=2131689723;
  /**
   * list1 and list2 (2131689675, 2131689676) bear no value relation to list_content, which holds
   * 2131689655.
   */
  public static final int list1=2131689675;
  public static final int list2=2131689676;
  public static final int list_content=2131689655;
  public static final int lunar_name=2131689586;
  public static final int main_window=2131689543;
  public static final int minute=2131689752;
  public static final int minute_label=2131689753;
  public static final int month=2131689581;
  public static final int month_name=2131689545;
  public static final int more=2131689588;
  public static final int more_body=2131689668;
  public static final int more_layout=2131689666;
  public static final int more_title=2131689667;
  public static final int name=2131689549;
  public static final int navigation_lights_holder_ll=2131689618;
  public static final int new_alarm_layout=2131689626;
  /**
   * Has a LayoutRes namesake holding 2130968604.
   */
  public static final int new_alarm_menu_layout=2131689627;
  public static final int new_common=2131689629;
  public static final int new_countdown=2131689630;
  public static final int new_wakeup=2131689628;
  public static final int numberpicker_input=2131689632;
  public static final int overlay=2131689576;
  public static final int pager=2131689560;
  public static final int percent=2131689607;
  public static final int picker_layout=2131689585;
  public static final int pickers=2131689580;
  public static final int playing=2131689765;
  public static final int popup_btn_delete=2131689534;
  public static final int popup_btn_edit=2131689531;
  public static final int popup_btn_preview=2131689533;
  public static final int popup_btn_skip=2131689532;
  public static final int popup_click_to_exit_view=2131689529;
  public static final int popup_window=2131689530;
  /**
   * Every pref_ constant lies between 2131689706 and 2131689736 except pref_working_day_period,
   * which holds 2131689781.
   */
  public static final int pref_about_help=2131689736;
  public static final int pref_auto_kill=2131689730;
  public static final int pref_auto_silence=2131689719;
  public static final int pref_backup=2131689729;
  public static final int pref_feedback=2131689734;
  public static final int pref_press_snooze=2131689713;
  public static final int pref_record_save_time=2131689728;
  public static final int pref_roam=2131689712;
  public static final int pref_share=2131689733;
  public static final int pref_show_lunar=2131689727;
  public static final int pref_silent_mode=2131689722;
  public static final int pref_sleep_action=2131689709;
  public static final int pref_snooze_duration=2131689720;
  public static final int pref_turnover_snooze=2131689714;
  public static final int pref_vacation=2131689707;
  public static final int pref_version_check=2131689735;
  public static final int pref_vibrate=2131689724;
  public static final int pref_volume_step=2131689721;
  public static final int pref_working_day=2131689706;
  public static final int pref_working_day_period=2131689781;
  /**
   * progress_bar is 2131689608 and progressbar is 2131689505, a near-identical name pair like
   * btnRecord and btn_record.
   */
  public static final int progress_bar=2131689608;
  public static final int progressbar=2131689505;
  /**
   * record_layout is also a LayoutRes name, where it holds 2130968609.
   */
  public static final int record_layout=2131689669;
  public static final int record_pop=2131689643;
  public static final int record_set_layout=2131689700;
  public static final int record_sign=2131689644;
  public static final int ruler_hour=2131689569;
  public static final int ruler_minute=2131689570;
  public static final int save=2131689759;
  public static final int scroll_area=2131689612;
  public static final int scroll_layout=2131689591;
  /**
   * The scroll_to_ constants run from 2131689592 to 2131689599 with up before down, and each time_
   * entry is followed by its _txt partner.
   */
  public static final int scroll_to_arrow_down=2131689593;
  public static final int scroll_to_arrow_up=2131689592;
  public static final int scroll_to_delete=2131689594;
  public static final int scroll_to_edit=2131689595;
  public static final int scroll_to_time_down=2131689598;
  public static final int scroll_to_time_down_txt=2131689599;
  public static final int scroll_to_time_up=2131689596;
  public static final int scroll_to_time_up_txt=2131689597;
  public static final int second=2131689754;
  public static final int second_label=2131689755;
  public static final int second_set_layout=2131689690;
  public static final int second_tag=2131689747;
  public static final int seek_volume=2131689718;
  public static final int sep_sleep_action=2131689708;
  /**
   * The set_alarm_ constants fall between 2131689677 (set_alarm_main) and 2131689703
   * (set_alarm_btn_delete), interleaved with other names such as timepicker at 2131689678.
   */
  public static final int set_alarm_btn_delete=2131689703;
  public static final int set_alarm_dateselect=2131689685;
  public static final int set_alarm_dateselect_line=2131689684;
  public static final int set_alarm_dayofweek=2131689683;
  public static final int set_alarm_main=2131689677;
  public static final int set_alarm_record_title=2131689699;
  public static final int set_alarm_repeat=2131689682;
  public static final int set_alarm_ring=2131689694;
  public static final int set_alarm_sleep=2131689689;
  public static final int set_alarm_sleep_line=2131689688;
  public static final int set_alarm_snooze=2131689692;
  public static final int set_alarm_snooze_line=2131689693;
  public static final int set_alarm_statusbar=2131689695;
  public static final int set_alarm_title=2131689691;
  public static final int set_alarm_voicememo=2131689687;
  public static final int set_alarm_voicememo_line=2131689686;
  public static final int set_tag_layout=2131689679;
  public static final int setter_analog=2131689577;
  public static final int setter_copy=2131689563;
  public static final int setter_line_hour=2131689574;
  public static final int setter_line_minute=2131689575;
  public static final int sevenday_body=2131689665;
  public static final int sevenday_layout=2131689663;
  public static final int sevenday_title=2131689664;
  /**
   * snooze (2131689473) is not part of the snooze_select run: snooze_select holds 2131689483, and
   * the five numbered snooze names follow it at 2131689484 to 2131689488.
   */
  public static final int snooze=2131689473;
  public static final int snooze05=2131689484;
  public static final int snooze10=2131689485;
  public static final int snooze20=2131689486;
  public static final int snooze30=2131689487;
  public static final int snooze99=2131689488;
  public static final int snooze_select=2131689483;
  public static final int space=2131689745;
  public static final int splash_layout=2131689742;
  public static final int summary=2131689550;
  public static final int tag=2131689749;
  public static final int text=2131689622;
  public static final int textCurr=2131689763;
  public static final int textNext=2131689764;
  public static final int textPrev=2131689762;
  public static final int three_tag=2131689748;
  public static final int time_background=2131689512;
  public static final int time_pad_background=2131689511;
  public static final int timeline=2131689589;
  public static final int timepicker=2131689678;
  public static final int title=2131689606;
  public static final int title_icon=2131689610;
  public static final int title_separator=2131689556;
  public static final int title_text=2131689611;
  /**
   * toast has a LayoutRes namesake holding 2130968627, and the two values differ.
   */
  public static final int toast=2131689760;
  /**
   * Holds the largest value in the class, 2131689787.
   */
  public static final int today=2131689787;
  public static final int today_body=2131689659;
  public static final int today_layout=2131689657;
  public static final int today_title=2131689658;
  public static final int txtMsgRecorded=2131689649;
  public static final int txtMsgTime=2131689648;
  public static final int txtRecordTime=2131689646;
  public static final int txtStatus=2131689645;
  public static final int txtTimeTotal=2131689647;
  public static final int txt_airplane=2131689504;
  /**
   * By value, txt_alarmlist_till comes first (2131689514), then d1, t1, d2 and t2 alternate up to
   * 2131689518.
   */
  public static final int txt_alarmlist_d1=2131689515;
  public static final int txt_alarmlist_d2=2131689517;
  public static final int txt_alarmlist_t1=2131689516;
  public static final int txt_alarmlist_t2=2131689518;
  public static final int txt_alarmlist_till=2131689514;
  public static final int txt_choose_working_day=2131689782;
  public static final int txt_choose_working_day2=2131689784;
  /**
   * txt_date, txt_time and txt_title each have a 2-suffixed partner (2131689494, 2131689493,
   * 2131689492). Each partner is a separate constant, not derived from the unsuffixed value
   * (2131689479, 2131689478, 2131689476).
   */
  public static final int txt_date=2131689479;
  public static final int txt_date2=2131689494;
  public static final int txt_day=2131689554;
  public static final int txt_empty=2131689654;
  public static final int txt_hints=2131689740;
  public static final int txt_hints_text=2131689741;
  public static final int txt_lunar=2131689496;
  public static final int txt_lunar_date=2131689555;
  public static final int txt_lunar_hour=2131689497;
  public static final int txt_lunar_note=2131689498;
  public static final int txt_note_day=2131689501;
  public static final int txt_note_end=2131689502;
  public static final int txt_note_start=2131689500;
  public static final int txt_record_count=2131689506;
  public static final int txt_snooze=2131689480;
  public static final int txt_time=2131689478;
  public static final int txt_time2=2131689493;
  public static final int txt_time_title=2131689737;
  public static final int txt_time_value=2131689738;
  public static final int txt_title=2131689476;
  public static final int txt_title2=2131689492;
  public static final int txt_wakeinfo=2131689739;
  public static final int txt_working_type_sum=2131689776;
  public static final int value=2131689551;
  public static final int voice_memo_checked=2131689766;
  public static final int volume_on=2131689717;
  /**
   * wizard_2_setter, wizard_2_up, wizard_2_down and wizard_2_time hold 2131689769 to 2131689772 in
   * that order, which is not their name order.
   */
  public static final int wizard_1=2131689767;
  public static final int wizard_2=2131689768;
  public static final int wizard_2_down=2131689771;
  public static final int wizard_2_setter=2131689769;
  public static final int wizard_2_time=2131689772;
  public static final int wizard_2_up=2131689770;
  public static final int year=2131689584;
  /**
   * Each of the today, yesterday, sevenday and more groups holds layout, title and body in that
   * value order, for example yesterday_layout 2131689660, yesterday_title 2131689661 and
   * yesterday_body 2131689662. The groups follow each other from 2131689657 to 2131689668.
   */
  public static final int yesterday_body=2131689662;
  public static final int yesterday_layout=2131689660;
  public static final int yesterday_title=2131689661;
}
