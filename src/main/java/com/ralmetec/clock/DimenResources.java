/*
 * Declares int ids for the app's dimension resources: text sizes, margins, widths and heights used
 * by the clock, alarm, ruler, popup and calendar layouts. Code reads the actual size for the
 * current screen through Android's Resources using these ids; the constants themselves carry no
 * measurement.
 */
package com.ralmetec.clock;

/**
 * These are ids, not pixel counts. Passing one where a size is expected, for example
 * status_bar_height's 0x7f0b0000, would use the id bits as the size instead of the resolved value.
 */
public final class DimenResources
{
	/**
	 * Width and height pairs are not ordered by name: alarm_height is 0x7f0b0011 and alarm_width
	 * is 0x7f0b0010, one step lower.
	 */
	public static final int alarm_height               = 0x7f0b0011;
	public static final int alarm_list_view_height     = 0x7f0b0027;
	public static final int alarm_setter_height        = 0x7f0b001C;
	public static final int alarm_setter_line_height   = 0x7f0b001D;
	public static final int alarm_view_height          = 0x7f0b001E;
	public static final int alarm_view_height_large    = 0x7f0b001F;
	public static final int alarm_width                = 0x7f0b0010;
	public static final int alarmtitle_width           = 0x7f0b002A;
	public static final int alert_notify_right_width   = 0x7f0b0044;
	public static final int ampm_margin_top            = 0x7f0b0008;
	public static final int ampm_text_size             = 0x7f0b0002;
	public static final int btn_common_height          = 0x7f0b003B;
	public static final int btn_common_text_size       = 0x7f0b0021;
	public static final int button_layout_height       = 0x7f0b003A;
	public static final int calendar_day_size          = 0x7f0b0040;
	public static final int calendar_define_size       = 0x7f0b0042;
	public static final int calendar_lunar_day_size    = 0x7f0b0041;
	public static final int calendar_title_size        = 0x7f0b003F;
	public static final int confirm_dialog_margin      = 0x7f0b002F;
	public static final int date_text_size             = 0x7f0b0003;
	public static final int dialog_button_layout_height = 0x7f0b0039;
	public static final int dialog_shadow_height       = 0x7f0b0037;
	public static final int direction_height           = 0x7f0b0034;
	public static final int direction_width            = 0x7f0b0035;
	public static final int font_margin_adjust         = 0x7f0b0009;
	public static final int hotarea_extend             = 0x7f0b000B;
	public static final int hotarea_top                = 0x7f0b0014;
	public static final int indicator_padding          = 0x7f0b003E;
	public static final int layout_shadow_height       = 0x7f0b0036;
	public static final int list_separator_height      = 0x7f0b0032;
	public static final int next_alarm_margin_top      = 0x7f0b000A;
	public static final int next_alarm_text_size      = 0x7f0b0004;
	public static final int page_separator_width       = 0x7f0b0033;
	/**
	 * Popup button ids put the width before the height, 0x7f0b0025 then 0x7f0b0026, while the
	 * field list shows height first.
	 */
	public static final int popup_btn_height           = 0x7f0b0026;
	public static final int popup_btn_width            = 0x7f0b0025;
	public static final int popup_dialog_height        = 0x7f0b002C;
	public static final int popup_dialog_list_height   = 0x7f0b002E;
	public static final int popup_dialog_margin        = 0x7f0b002D;
	public static final int popup_dialog_width         = 0x7f0b002B;
	public static final int popup_extra_width          = 0x7f0b0022;
	public static final int popup_gap                  = 0x7f0b0023;
	public static final int popup_pointer              = 0x7f0b0024;
	/**
	 * Ruler ids span 0x7f0b0012 to 0x7f0b001B. hotarea_top, at 0x7f0b0014, falls inside that span,
	 * so the range is not a block of ruler names only.
	 */
	public static final int ruler_head                 = 0x7f0b0012;
	public static final int ruler_height               = 0x7f0b0013;
	public static final int ruler_hour_line            = 0x7f0b0017;
	public static final int ruler_minute_left          = 0x7f0b0018;
	public static final int ruler_minute_line          = 0x7f0b0019;
	public static final int ruler_text_hour_size       = 0x7f0b001A;
	public static final int ruler_text_minute_size     = 0x7f0b001B;
	public static final int ruler_top                  = 0x7f0b0015;
	public static final int ruler_width                = 0x7f0b0016;
	public static final int select_alarm_drawable_padding = 0x7f0b0038;
	public static final int select_date_lunnar_padding = 0x7f0b003D;
	public static final int set_alarm_line_height      = 0x7f0b0028;
	public static final int set_alarm_text_size        = 0x7f0b0029;
	public static final int setter_area                = 0x7f0b000C;
	public static final int setter_area_extend         = 0x7f0b000D;
	public static final int slide_button_bar_width     = 0x7f0b0045;
	public static final int status_bar_height          = 0x7f0b0000;
	public static final int tag_max_width              = 0x7f0b0043;
	public static final int text_diff_with_arrow       = 0x7f0b0030;
	/**
	 * time_layout_left and time_layout_right are consecutive ids, 0x7f0b000E and 0x7f0b000F. The
	 * time text size and its margins sit lower, between 0x7f0b0001 and 0x7f0b0007.
	 */
	public static final int time_layout_left           = 0x7f0b000E;
	public static final int time_layout_right          = 0x7f0b000F;
	public static final int time_margin_bottom         = 0x7f0b0006;
	public static final int time_margin_right          = 0x7f0b0005;
	public static final int time_margin_top            = 0x7f0b0007;
	public static final int time_text_size             = 0x7f0b0001;
	public static final int voice_memo_view_height     = 0x7f0b0031;
	public static final int vumeter_hand_pos           = 0x7f0b0020;
	/**
	 * The last field, wizard_2_height, is 0x7f0b003C, yet slide_button_bar_width above it is
	 * 0x7f0b0045, so the final line does not mark the highest id.
	 */
	public static final int wizard_2_height            = 0x7f0b003C;
}
