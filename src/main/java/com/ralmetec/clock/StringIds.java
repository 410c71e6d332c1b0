/*
 * Gives names to fixed int values, with one public static final int per name and no methods or
 * other state. The lowest value is dxad_downloading at 2131165184 and the highest is
 * spring_dismiss_text at 2131165554. Each field is set from a literal, so it is a compile-time
 * constant. javac copies the number into every class that reads it, so a changed value only
 * reaches callers after they are recompiled. The same rule lets these names serve as case labels
 * in switch statements.
 */
package com.ralmetec.clock;

public final class StringIds {
    /**
     * Fields are ordered by name, not by value, so neighbouring lines seldom hold neighbouring
     * numbers. For example, about_help is 2131165474 while the next field, add_alarm, is
     * 2131165229. Search by value when checking whether a number is already used.
     */
    public static final int about_help = 2131165474;
    public static final int add_alarm = 2131165229;
    /**
     * add_tag is 2131165507, and msg_tag_no_name, msg_tag_duplicate and msg_tag_exceed_limit
     * follow it in value at 2131165508 to 2131165510, even though they are listed far apart here.
     */
    public static final int add_tag = 2131165507;
    public static final int add_to_alarm = 2131165293;
    public static final int add_to_alarm_success = 2131165399;
    public static final int add_to_exist_alarm = 2131165302;
    public static final int add_to_new_alarm = 2131165301;
    public static final int add_to_voicememo = 2131165300;
    public static final int after_time = 2131165364;
    /**
     * Six alarm_alert_ names take the consecutive values 2131165246 to 2131165251: dismiss_text,
     * dismiss_wake_text, alert_silenced, snooze_text, snooze_set and snooze_set_demo. The two
     * snooze_click names sit apart at 2131165313 and 2131165412, so a shared prefix does not mean
     * a shared range.
     */
    public static final int alarm_alert_alert_silenced = 2131165248;
    public static final int alarm_alert_dismiss_text = 2131165246;
    public static final int alarm_alert_dismiss_wake_text = 2131165247;
    public static final int alarm_alert_snooze_click = 2131165313;
    public static final int alarm_alert_snooze_click_custom = 2131165412;
    public static final int alarm_alert_snooze_set = 2131165250;
    public static final int alarm_alert_snooze_set_demo = 2131165251;
    public static final int alarm_alert_snooze_text = 2131165249;
    public static final int alarm_button_description = 2131165280;
    public static final int alarm_date = 2131165500;
    public static final int alarm_in_silent_mode_summary = 2131165262;
    public static final int alarm_in_silent_mode_title = 2131165261;
    public static final int alarm_klaxon_service_desc = 2131165289;
    public static final int alarm_list = 2131165241;
    public static final int alarm_list_title = 2131165228;
    public static final int alarm_notify_snooze_label = 2131165274;
    public static final int alarm_notify_snooze_text = 2131165275;
    public static final int alarm_notify_text = 2131165273;
    public static final int alarm_repeat = 2131165243;
    public static final int alarm_vibrate = 2131165242;
    public static final int alarm_volume_summary = 2131165271;
    public static final int alarm_volume_title = 2131165270;
    public static final int alert = 2131165244;
    /**
     * alert_confirm_download, its _yes and _no partners and alert_confirm_check_download run from
     * 2131165434 to 2131165437. The install trio comes later at 2131165447 to 2131165449. Between
     * them lie update_fail, seven of the toast_ names (2131165438 to 2131165445) and
     * no_playable_record at 2131165446.
     */
    public static final int alert_confirm_check_download = 2131165437;
    public static final int alert_confirm_download = 2131165434;
    public static final int alert_confirm_download_no = 2131165436;
    public static final int alert_confirm_download_yes = 2131165435;
    public static final int alert_confirm_install = 2131165447;
    public static final int alert_confirm_install_no = 2131165449;
    public static final int alert_confirm_install_yes = 2131165448;
    public static final int alert_days_in_holiday = 2131165317;
    public static final int alert_days_to_holiday_end = 2131165316;
    public static final int alert_days_to_holiday_start = 2131165315;
    public static final int alert_no = 2131165536;
    public static final int alert_settings = 2131165343;
    public static final int alert_yes = 2131165535;
    public static final int analog_gadget = 2131165256;
    public static final int anti_vacation_day = 2131165470;
    /**
     * In value order these run app_label, app_name, app_title, app_release, app_test (2131165221
     * to 2131165225), which differs from the alphabetical listing. beta and start_using continue
     * the run at 2131165226 and 2131165227.
     */
    public static final int app_label = 2131165221;
    public static final int app_name = 2131165222;
    public static final int app_release = 2131165224;
    public static final int app_test = 2131165225;
    public static final int app_title = 2131165223;
    public static final int at_once = 2131165309;
    public static final int auto_kill = 2131165497;
    public static final int auto_kill_sum = 2131165498;
    public static final int auto_silence_never = 2131165266;
    public static final int auto_silence_summary = 2131165265;
    public static final int auto_silence_title = 2131165264;
    public static final int back_to_today = 2131165502;
    /**
     * The backup and restore names fill 2131165421 to 2131165433. After backup_restore, backup,
     * restore, never_backup and last_backup come pairs for no_sdcard, doing, fail and success. In
     * each pair the backup_ value is one below its restore_ partner, e.g. backup_fail 2131165430
     * and restore_fail 2131165431.
     */
    public static final int backup = 2131165422;
    public static final int backup_doing = 2131165428;
    public static final int backup_fail = 2131165430;
    public static final int backup_no_sdcard = 2131165426;
    public static final int backup_restore = 2131165421;
    public static final int backup_success = 2131165432;
    public static final int basic_settings = 2131165259;
    public static final int battery_charging_level = 2131165286;
    public static final int beta = 2131165226;
    public static final int big_week = 2131165393;
    public static final int bind_alarm = 2131165294;
    public static final int btn_back = 2131165339;
    public static final int btn_cancel_count = 2131165353;
    public static final int btn_delete = 2131165340;
    public static final int btn_delete_all = 2131165342;
    public static final int btn_delete_count = 2131165341;
    public static final int btn_details = 2131165354;
    public static final int btn_dismiss = 2131165494;
    public static final int btn_edit = 2131165355;
    public static final int btn_open_now = 2131165493;
    public static final int btn_preview = 2131165499;
    public static final int btn_skip = 2131165356;
    public static final int cancel_vacation = 2131165468;
    public static final int choose_working_day = 2131165388;
    public static final int clear_all = 2131165532;
    public static final int clock_instructions = 2131165255;
    public static final int closed = 2131165307;
    /**
     * The cn_ names span 2131165196 to 2131165208, apart from 2131165204, which belongs to
     * lunar_hour. Within the numbered names the value falls as the suffix rises: cn_days_0 is
     * 2131165208 but cn_days_30 is 2131165205, and cn_month_1 is 2131165200 but cn_month_12 is
     * 2131165198. Never derive one of these from another by arithmetic on the suffix.
     */
    public static final int cn_day = 2131165203;
    public static final int cn_days_0 = 2131165208;
    public static final int cn_days_10 = 2131165207;
    public static final int cn_days_20 = 2131165206;
    public static final int cn_days_30 = 2131165205;
    public static final int cn_leap = 2131165197;
    public static final int cn_lunar = 2131165196;
    public static final int cn_month = 2131165202;
    public static final int cn_month_1 = 2131165200;
    public static final int cn_month_11 = 2131165199;
    public static final int cn_month_12 = 2131165198;
    public static final int cn_year = 2131165201;
    public static final int confirm_delete = 2131165359;
    public static final int confirm_save_silent_alarm = 2131165414;
    public static final int confirm_save_similar_alarm = 2131165413;
    public static final int control_set_alarm = 2131165291;
    public static final int control_set_alarm_with_existing = 2131165292;
    public static final int countdown_dismiss = 2131165546;
    public static final int countdown_missed = 2131165550;
    public static final int countdown_missed_des = 2131165551;
    public static final int countdown_remind = 2131165553;
    public static final int countdown_repeat = 2131165547;
    public static final int countdown_show_statusbar = 2131165543;
    public static final int countdown_start = 2131165542;
    public static final int countdown_statusbar_done = 2131165549;
    public static final int countdown_time = 2131165548;
    /**
     * The eight dateformat_ names cover 2131165211 to 2131165218 with no gaps.
     * full_wday_month_day_no_year and full_month_day_year sit just below at 2131165209 and
     * 2131165210.
     */
    public static final int dateformat_full_time = 2131165218;
    public static final int dateformat_month_day_short = 2131165215;
    public static final int dateformat_only_day = 2131165211;
    public static final int dateformat_only_weekday = 2131165213;
    public static final int dateformat_only_weekday_short = 2131165214;
    public static final int dateformat_wday_month_day = 2131165217;
    public static final int dateformat_wday_month_day_short = 2131165216;
    public static final int dateformat_year_month = 2131165212;
    public static final int day_concat = 2131165254;
    public static final int default_label = 2131165239;
    public static final int default_ringtone = 2131165344;
    public static final int default_ringtone_setting_title = 2131165279;
    public static final int default_snooze_duration_title = 2131165379;
    public static final int default_time = 2131165416;
    public static final int delete = 2131165269;
    public static final int delete_alarm = 2131165232;
    public static final int delete_alarm_confirm = 2131165235;
    public static final int desk_clock_button_description = 2131165285;
    public static final int disable_alarm = 2131165234;
    public static final int dismiss_record = 2131165295;
    public static final int done = 2131165267;
    public static final int dont_alarm = 2131165415;
    public static final int dont_save_record = 2131165398;
    /**
     * The twelve dxad_ names fill 2131165184 to 2131165195 with no gaps, in an order unrelated to
     * their names. dxad_downloading at 2131165184 is the smallest value in the class.
     */
    public static final int dxad_cancel = 2131165192;
    public static final int dxad_confirm = 2131165191;
    public static final int dxad_download_done = 2131165186;
    public static final int dxad_download_failed = 2131165188;
    public static final int dxad_download_retry_hint = 2131165193;
    public static final int dxad_download_stop = 2131165190;
    public static final int dxad_downloading = 2131165184;
    public static final int dxad_hint = 2131165189;
    public static final int dxad_network_error = 2131165194;
    public static final int dxad_received_n_bytes = 2131165187;
    public static final int dxad_sdcard_error = 2131165195;
    public static final int dxad_start_download = 2131165185;
    public static final int enable_alarm = 2131165233;
    public static final int every_day = 2131165252;
    public static final int feedback = 2131165453;
    public static final int feedback_fail = 2131165456;
    public static final int feedback_hint = 2131165454;
    public static final int feedback_success = 2131165455;
    public static final int full_month_day_year = 2131165210;
    public static final int full_wday_month_day_no_year = 2131165209;
    public static final int gallery_button_description = 2131165281;
    public static final int global_settings = 2131165258;
    public static final int have_voicememo = 2131165373;
    public static final int help_html = 2131165220;
    public static final int hide_clock = 2131165237;
    public static final int home_button_description = 2131165284;
    /**
     * hours, minutes and seconds (2131165327 to 2131165329) follow picker_hour, picker_minute and
     * picker_second (2131165324 to 2131165326) in value. The next_ names from next_day to
     * next_to_countdown sit just before, at 2131165318 to 2131165323.
     */
    public static final int hours = 2131165327;
    public static final int intelligent_notification = 2131165348;
    public static final int intelligent_settings = 2131165347;
    public static final int intset_holiday_countdown = 2131165539;
    public static final int intset_holiday_notification = 2131165540;
    public static final int intset_restday_notification = 2131165541;
    public static final int invalid_operation = 2131165472;
    public static final int label = 2131165238;
    public static final int last_backup = 2131165425;
    public static final int loading = 2131165501;
    public static final int loading_ringtone = 2131165290;
    public static final int lunar_hour = 2131165204;
    public static final int menu_desk_clock = 2131165230;
    public static final int menu_edit_alarm = 2131165231;
    public static final int menu_item_dock_settings = 2131165288;
    public static final int message_download_update = 2131165411;
    public static final int message_new_update = 2131165410;
    public static final int minutes = 2131165328;
    public static final int misc_settings = 2131165357;
    public static final int more_count = 2131165338;
    public static final int msg_airplane_exit = 2131165531;
    /**
     * The msg_ prefix spans scattered values, from msg_limit_reached at 2131165296 to
     * msg_airplane_exit at 2131165531. It groups names for readers only and does not mark a block
     * of numbers.
     */
    public static final int msg_biweek_sum = 2131165386;
    public static final int msg_current_biweek = 2131165485;
    public static final int msg_current_shifts = 2131165486;
    public static final int msg_deleted = 2131165360;
    public static final int msg_limit_reached = 2131165296;
    public static final int msg_no_media = 2131165479;
    public static final int msg_no_rest_day = 2131165521;
    public static final int msg_no_rest_day_enable = 2131165522;
    public static final int msg_overdue_enable = 2131165503;
    public static final int msg_overdue_save = 2131165504;
    public static final int msg_ringtone_can_not_read = 2131165496;
    public static final int msg_scroll_left = 2131165476;
    public static final int msg_scroll_right = 2131165475;
    public static final int msg_shifts_sum = 2131165387;
    public static final int msg_silence_alert = 2131165491;
    public static final int msg_silence_open_done = 2131165492;
    public static final int msg_sleep_11pm_past = 2131165520;
    public static final int msg_tag_duplicate = 2131165509;
    public static final int msg_tag_exceed_limit = 2131165510;
    public static final int msg_tag_no_name = 2131165508;
    public static final int msg_try_roam = 2131165489;
    public static final int msg_try_turn = 2131165488;
    public static final int msg_try_turn_roam = 2131165490;
    public static final int msg_voicememo_no_playback = 2131165297;
    public static final int msg_voicememo_playback = 2131165298;
    public static final int msg_voicememo_saved = 2131165299;
    public static final int music_button_description = 2131165282;
    public static final int never = 2131165253;
    public static final int never_backup = 2131165424;
    public static final int new_common_alarm = 2131165366;
    public static final int new_countdown_alarm = 2131165367;
    public static final int new_wakeup_alarm = 2131165365;
    public static final int next_day = 2131165318;
    public static final int next_hour = 2131165319;
    public static final int next_minute = 2131165320;
    public static final int next_second = 2131165321;
    public static final int next_to_alarm = 2131165322;
    public static final int next_to_countdown = 2131165323;
    public static final int next_week = 2131165392;
    public static final int nightmode_button_description = 2131165283;
    /**
     * yes and no are the adjacent pair 2131165505 and 2131165506. They are separate from alert_yes
     * and alert_no at 2131165535 and 2131165536, and from the download confirm pair at 2131165435
     * and 2131165436.
     */
    public static final int no = 2131165506;
    public static final int no_alarm = 2131165362;
    public static final int no_alert = 2131165363;
    public static final int no_playable_record = 2131165446;
    public static final int no_voice_memo = 2131165334;
    public static final int no_voicememo = 2131165372;
    public static final int number_day = 2131165371;
    public static final int one_minute = 2131165219;
    public static final int opened = 2131165306;
    public static final int picker_hour = 2131165324;
    public static final int picker_minute = 2131165325;
    public static final int picker_second = 2131165326;
    public static final int playback_no_sdcard = 2131165419;
    public static final int press_snooze = 2131165349;
    public static final int press_snooze_summary = 2131165350;
    public static final int record = 2131165305;
    public static final int record_for_alarm = 2131165303;
    public static final int record_max_reached = 2131165420;
    public static final int record_playing = 2131165312;
    public static final int record_ready = 2131165310;
    public static final int record_recording = 2131165311;
    public static final int record_save_time = 2131165374;
    public static final int record_too_short = 2131165361;
    public static final int rest_day = 2131165370;
    public static final int restore = 2131165423;
    public static final int restore_doing = 2131165429;
    public static final int restore_fail = 2131165431;
    public static final int restore_no_sdcard = 2131165427;
    public static final int restore_success = 2131165433;
    public static final int revert = 2131165268;
    public static final int ringtone_nomemo_settings = 2131165378;
    public static final int ringtone_settings = 2131165260;
    public static final int ringtone_silent = 2131165495;
    public static final int save_alarm_cancelled = 2131165401;
    public static final int save_alarm_success = 2131165400;
    public static final int save_to_memo_list = 2131165376;
    public static final int save_working_day = 2131165395;
    public static final int sdcard_full = 2131165473;
    public static final int seconds = 2131165329;
    public static final int send = 2131165452;
    public static final int set_alarm = 2131165240;
    public static final int set_later = 2131165467;
    public static final int set_time = 2131165314;
    public static final int set_vacation = 2131165464;
    public static final int settings = 2131165257;
    public static final int settings_about = 2131165483;
    public static final int settings_snooze = 2131165480;
    public static final int sevenday_count = 2131165337;
    public static final int share = 2131165450;
    public static final int share_content = 2131165533;
    public static final int share_sum = 2131165451;
    public static final int show_clock = 2131165236;
    public static final int show_lunar = 2131165358;
    public static final int silent_alarm_summary = 2131165272;
    /**
     * From sleep_alarm at 2131165511 to msg_airplane_exit at 2131165531, every value is taken. The
     * run covers the sleep_ names together with msg_sleep_11pm_past, msg_no_rest_day,
     * msg_no_rest_day_enable and msg_airplane_exit.
     */
    public static final int sleep_alarm = 2131165511;
    public static final int sleep_alarm_hour_sum = 2131165514;
    public static final int sleep_alarm_none_sum = 2131165513;
    public static final int sleep_alarm_set = 2131165512;
    public static final int sleep_alert = 2131165515;
    public static final int sleep_dismiss = 2131165519;
    public static final int sleep_enter_airplane = 2131165529;
    public static final int sleep_exit_airplane = 2131165530;
    public static final int sleep_mode = 2131165523;
    public static final int sleep_mode_airplane = 2131165526;
    public static final int sleep_mode_airplane_auto = 2131165527;
    public static final int sleep_mode_dxpower = 2131165528;
    public static final int sleep_mode_none = 2131165525;
    public static final int sleep_mode_sum = 2131165524;
    public static final int sleep_txt_hints = 2131165518;
    public static final int sleep_txt_now_is = 2131165516;
    public static final int sleep_txt_wakeinfo = 2131165517;
    public static final int small_week = 2131165394;
    public static final int snooze_duration_title = 2131165263;
    public static final int snooze_roam = 2131165481;
    public static final int snooze_roam_sum = 2131165482;
    /**
     * spring_dismiss_text holds 2131165554, the largest value here. Below it, 2131165542 to
     * 2131165553 is filled by the countdown_ names together with tag_favorite, time_done and
     * time_changed.
     */
    public static final int spring_dismiss_text = 2131165554;
    public static final int spring_int_note_message = 2131165538;
    public static final int spring_int_note_title = 2131165537;
    public static final int spring_notify = 2131165534;
    public static final int start_using = 2131165227;
    public static final int start_vacation = 2131165469;
    public static final int tab_media = 2131165478;
    public static final int tab_system = 2131165477;
    public static final int tag_favorite = 2131165544;
    public static final int this_week = 2131165391;
    public static final int this_week_is = 2131165390;
    public static final int time = 2131165245;
    public static final int time_changed = 2131165552;
    public static final int time_done = 2131165545;
    public static final int title_alert = 2131165487;
    public static final int toast_already_new = 2131165438;
    public static final int toast_downloading = 2131165444;
    public static final int toast_no_network = 2131165440;
    public static final int toast_no_sdcard = 2131165441;
    public static final int toast_start_download = 2131165443;
    public static final int toast_start_update = 2131165445;
    public static final int toast_waiting_retry = 2131165442;
    public static final int toast_working_type_anytime = 2131165405;
    public static final int today = 2131165389;
    public static final int today_count = 2131165335;
    public static final int tomorrow = 2131165484;
    public static final int total_count = 2131165331;
    public static final int turnover_snooze = 2131165351;
    public static final int turnover_snooze_summary = 2131165352;
    public static final int unfinished = 2131165375;
    public static final int update_fail = 2131165439;
    /**
     * The vacation names, set_vacation, set_later, cancel_vacation, start_vacation and
     * anti_vacation_day fill 2131165457 to 2131165471. vacation_begin_ and vacation_end_ title and
     * note alternate in value as title, note, title, note.
     */
    public static final int vacation = 2131165457;
    public static final int vacation_begin_note = 2131165461;
    public static final int vacation_begin_title = 2131165460;
    public static final int vacation_day = 2131165471;
    public static final int vacation_end = 2131165466;
    public static final int vacation_end_note = 2131165463;
    public static final int vacation_end_title = 2131165462;
    public static final int vacation_period = 2131165458;
    public static final int vacation_start = 2131165465;
    public static final int vacation_sum = 2131165459;
    public static final int version = 2131165407;
    public static final int version_check = 2131165406;
    public static final int version_install = 2131165408;
    public static final int version_sum = 2131165409;
    /**
     * voice_memo_list, total_count, voice_memo_count, voice_memo_all, no_voice_memo and the today,
     * yesterday, sevenday and more counts run from 2131165330 to 2131165338. voicememo and
     * no_voicememo, spelled without the underscore, are distinct names with their own values
     * 2131165304 and 2131165372.
     */
    public static final int voice_memo_all = 2131165333;
    public static final int voice_memo_count = 2131165332;
    public static final int voice_memo_list = 2131165330;
    public static final int voicememo = 2131165304;
    public static final int voicememo_create_fail = 2131165418;
    public static final int voicememo_no_sdcard = 2131165417;
    public static final int voicememo_sum = 2131165308;
    public static final int volume_button_dialog_title = 2131165277;
    public static final int volume_button_setting_summary = 2131165278;
    public static final int volume_button_setting_title = 2131165276;
    public static final int volume_step_up = 2131165345;
    public static final int volume_step_up_sum = 2131165346;
    public static final int wake_snooze_duration_title = 2131165377;
    public static final int weather_fetch_failure = 2131165287;
    public static final int wizard_title = 2131165402;
    public static final int working_day = 2131165369;
    public static final int working_day_alarm_changed = 2131165404;
    public static final int working_day_period = 2131165368;
    public static final int working_day_settings = 2131165396;
    public static final int working_day_settings_sum = 2131165397;
    /**
     * working_day_type_title is 2131165380, one below working_day_type at 2131165381. The type
     * options then follow as normal, week, period and period_period at 2131165382 to 2131165385,
     * an order that differs from the alphabetical listing.
     */
    public static final int working_day_type = 2131165381;
    public static final int working_day_type_normal = 2131165382;
    public static final int working_day_type_period = 2131165384;
    public static final int working_day_type_period_period = 2131165385;
    public static final int working_day_type_title = 2131165380;
    public static final int working_day_type_week = 2131165383;
    public static final int working_day_wrong = 2131165403;
    public static final int yes = 2131165505;
    public static final int yesterday_count = 2131165336;
}
