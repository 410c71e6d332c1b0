/*
 * Declares three named int constants whose values climb by one in declaration order.
 */
package com.ralmetec.clock;

public final class PluralRes {
  public static final int days=2131558400;
  public static final int hours=2131558401;
  public static final int minutes=2131558402;
}
