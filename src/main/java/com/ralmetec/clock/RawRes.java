/*
 * Declares five named int constants whose values rise by one per line, from 2131099648 through
 * 2131099652.
 */
package com.ralmetec.clock;

public final class RawRes {
  public static final int effect_tick=2131099648;
  public static final int fallbackring=2131099649;
  public static final int holiday_cn=2131099650;
  public static final int record_start=2131099651;
  public static final int sleep=2131099652;
}
