/*
 * Holds int ids of boolean config resources; the true or false values are resolved at runtime, not
 * stored here.
 */
package com.ralmetec.clock;

public final class BoolResources
{
	public static final int config_autoKill            = 0x7f090003;
	public static final int config_defaultLunar        = 0x7f090002;
	public static final int config_isSystemClock       = 0x7f090001;
	public static final int config_requiresScreenSaver = 0x7f090000;
}
