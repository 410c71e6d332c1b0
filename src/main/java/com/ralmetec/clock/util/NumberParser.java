/*
 * Parses whole numbers from text, falling back to a given default: null input, surrounding spaces,
 * malformed text and overflow are all handled. " 42 " gives 42, while "4.2", null and a value past
 * the type's range give def.
 */
package com.ralmetec.clock.util;

/**
 * Number parsing that gives a default for null or malformed text.
 */
public class NumberParser {
    public static int parseInt(String text, int def) {
        try {
            // Null text makes trim() throw, and that exception is caught below along with
            // NumberFormatException.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
