/*
 * Lists int ids of the app's array resources. Callers use them to fetch string or value arrays
 * through Android's resources; the array contents are not held here.
 */
package com.ralmetec.clock;

public final class ArrayResources
{
	/**
	 * Fields are sorted by name, not by id, so the ids do not climb down the list: alarm_set is
	 * 0x7f0c0006 while the next field, alarm_type, is 0x7f0c000E.
	 */
	public static final int alarm_set                  = 0x7f0c0006;
	public static final int alarm_type                 = 0x7f0c000E;
	public static final int auto_silence_entries       = 0x7f0c0009;
	public static final int auto_silence_values        = 0x7f0c000A;
	public static final int cn_lunar_earth             = 0x7f0c0002;
	public static final int cn_lunar_sky               = 0x7f0c0001;
	public static final int cn_numbers                 = 0x7f0c0000;
	public static final int holiday_key                = 0x7f0c0004;
	public static final int holiday_value              = 0x7f0c0005;
	public static final int msg_switch_day_type        = 0x7f0c001B;
	public static final int record_save_time_entries   = 0x7f0c0011;
	public static final int record_save_time_values    = 0x7f0c0012;
	public static final int repeat_entries             = 0x7f0c000F;
	public static final int repeat_values              = 0x7f0c0010;
	public static final int roam_type_entries          = 0x7f0c0014;
	public static final int roam_type_values           = 0x7f0c0015;
	public static final int sleep_entries              = 0x7f0c0019;
	public static final int sleep_values               = 0x7f0c001A;
	public static final int snooze_duration_entries    = 0x7f0c0007;
	public static final int snooze_duration_values     = 0x7f0c0008;
	public static final int system_countdown_entries   = 0x7f0c0017;
	public static final int system_countdown_values    = 0x7f0c0018;
	public static final int system_tags                = 0x7f0c0016;
	/**
	 * Names ending in entries and values come in pairs, but their ids need not be adjacent:
	 * voicememo_entries is 0x7f0c000D and voicememo_values is 0x7f0c0003, so look each one up by
	 * name.
	 */
	public static final int voicememo_entries          = 0x7f0c000D;
	public static final int voicememo_values           = 0x7f0c0003;
	public static final int volume_button_setting_entries = 0x7f0c000B;
	public static final int volume_button_setting_values = 0x7f0c000C;
	public static final int wizard_entries             = 0x7f0c0013;
}
