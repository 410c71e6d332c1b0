/*
 * Pairs int arrays with index constants into them. DxPreference_name is 1, so
 * DxPreference[DxPreference_name] reads that array's second entry.
 */
package com.ralmetec.clock;

public final class StyleableIds {
    public static final int[] DxPreference = { 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
    public static final int DxPreference_layout = 0;
    public static final int DxPreference_name = 1;
    public static final int DxPreference_title = 2;
    public static final int DxPreference_summary = 3;
    public static final int DxPreference_enabled = 4;
    /**
     * LimitLayout and SlideButton hold one entry each, so their only index constant is 0.
     */
    public static final int[] LimitLayout = { 2130771976 };
    public static final int LimitLayout_maxWidth = 0;
    public static final int[] SlideButton = { 2130771977 };
    public static final int SlideButton_drawler = 0;
}
