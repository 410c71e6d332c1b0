/*
 * Declares a single named int constant, which is copied into callers at compile time.
 */
package com.ralmetec.clock;

public final class IntegerRes {
  public static final int config_firstDayOfWeek=2131361792;
}
