/*
 * Holds compile-time int ids for the app's animation resources, each a public static final
 * constant with no behaviour of its own. Callers pass these numbers to Android's resource and
 * animation APIs, which resolve them to the animation definitions packaged with the app.
 */
package com.ralmetec.clock;

/**
 * Every field is a constant initialised from a literal, so javac copies the value into each class
 * that reads it. Changing an id here only reaches those callers after they are recompiled.
 */
public final class AnimResources
{
	// @anim
	public static final int cycle_2                    = 0x7f050000;
	public static final int cycle_7                    = 0x7f050001;
	public static final int fade                       = 0x7f050002;
	public static final int fade_half                  = 0x7f050003;
	public static final int fade_half_back             = 0x7f050004;
	public static final int fade_out                   = 0x7f050005;
	public static final int fade_out_fill              = 0x7f050006;
	public static final int push_down_in               = 0x7f050007;
	public static final int push_down_out              = 0x7f050008;
	public static final int push_right_in              = 0x7f050009;
	public static final int push_right_in_shake        = 0x7f05000A;
	public static final int push_right_out             = 0x7f05000B;
	public static final int push_up_in                 = 0x7f05000C;
	public static final int push_up_in_activity        = 0x7f05000D;
	public static final int push_up_out                = 0x7f05000E;
	public static final int push_up_out_activity       = 0x7f05000F;
	public static final int rotate_in                  = 0x7f050010;
	public static final int rotate_in_more             = 0x7f050011;
	public static final int rotate_out                 = 0x7f050012;
	public static final int shake                      = 0x7f050013;
	public static final int shake_down                 = 0x7f050014;
	public static final int shake_up                   = 0x7f050015;
	public static final int slide_left_in              = 0x7f050016;
	public static final int slide_left_out             = 0x7f050017;
	public static final int slide_right_in             = 0x7f050018;
	public static final int slide_right_out            = 0x7f050019;
}
