/*
 * Declares one named int constant, which the compiler copies into every class that reads it.
 */
package com.ralmetec.clock;

public final class DrawableRes {
  public static final int ic_logo=2130903040;
}
