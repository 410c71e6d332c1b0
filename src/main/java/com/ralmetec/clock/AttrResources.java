/*
 * Gives int ids for custom attribute resources that layouts and styled views read by id; each is a
 * plain constant.
 */
package com.ralmetec.clock;

public final class AttrResources
{
	/**
	 * The low bytes run from 0x0000 for headerBackgroud to 0x0009 for drawler, whatever the field
	 * order.
	 */
	public static final int drawler                    = 0x7f010009;
	public static final int enabled                    = 0x7f010007;
	public static final int headerBackgroud            = 0x7f010000;
	public static final int headerFontColor            = 0x7f010002;
	public static final int headerPadBackgroud         = 0x7f010001;
	public static final int layout                     = 0x7f010003;
	public static final int maxWidth                   = 0x7f010008;
	public static final int name                       = 0x7f010004;
	public static final int summary                    = 0x7f010006;
	public static final int title                      = 0x7f010005;
}
