/*
 * Collects int ids of the app's color resources so views and code can fetch colors by id; no color
 * value itself lives in this file.
 */
package com.ralmetec.clock;

/**
 * Each constant is an id, not an ARGB color. Passing white's id 0x7f080000 straight to a paint
 * call would give a color built from those bits instead of the resource's value, so the id must
 * first be resolved through Android's Resources.
 */
public final class ColorResources
{
	/**
	 * The enable and disable ids do not follow field order: alarm_list_enable_color is 0x7f08000F
	 * and alarm_list_disable_color is 0x7f080010, so never derive one from the other by
	 * arithmetic.
	 */
	public static final int alarm_list_disable_color   = 0x7f080010;
	public static final int alarm_list_enable_color    = 0x7f08000F;
	public static final int alarm_view_text_color      = 0x7f08000C;
	public static final int black                      = 0x7f080006;
	public static final int button_text                = 0x7f080023;
	public static final int calendar_focus             = 0x7f080018;
	public static final int calendar_restday_back      = 0x7f08001B;
	public static final int calendar_select            = 0x7f08001A;
	public static final int calendar_separator         = 0x7f08001C;
	public static final int calendar_solar_terms       = 0x7f08001F;
	public static final int calendar_unfocus           = 0x7f080019;
	public static final int calendar_vacation          = 0x7f08001E;
	public static final int calendar_weeknumber        = 0x7f08001D;
	public static final int desk_clock_background_color = 0x7f08000B;
	public static final int dim_bg_color               = 0x7f080016;
	public static final int disable                    = 0x7f080012;
	public static final int enable                     = 0x7f080013;
	public static final int enable_inverse             = 0x7f080014;
	public static final int grey                       = 0x7f080005;
	/**
	 * Day and night header font colors sit at consecutive ids, 0x7f080008 and 0x7f080009, but they
	 * are still separate resources chosen by name.
	 */
	public static final int head_font_color_day        = 0x7f080008;
	public static final int head_font_color_night      = 0x7f080009;
	public static final int highlight                  = 0x7f080001;
	public static final int ledgreen                   = 0x7f080007;
	public static final int list_highlight_text_color  = 0x7f080011;
	public static final int preference                 = 0x7f080024;
	public static final int preference_value           = 0x7f080025;
	public static final int record_highlight           = 0x7f080002;
	public static final int red                        = 0x7f080003;
	public static final int ringtone_selected          = 0x7f080017;
	public static final int set_alarm_hint_color       = 0x7f08000E;
	public static final int set_alarm_value_color      = 0x7f08000D;
	public static final int sleep_bg_color             = 0x7f080020;
	public static final int sleep_text_color           = 0x7f080021;
	public static final int splash_bg_color            = 0x7f080015;
	public static final int title_calendar_hl_color    = 0x7f080022;
	public static final int title_text                 = 0x7f080026;
	public static final int title_text_color           = 0x7f08000A;
	public static final int warn                       = 0x7f080004;
	public static final int white                      = 0x7f080000;
}
