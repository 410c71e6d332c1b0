/*
 * Gives names to fixed int values, one public static final int per name, listed by name rather
 * than by value. The values run from clock, the smallest at 2131623936, up to AlarmAlertTheme at
 * 2131623982. As compile-time constants they are copied into each class that reads them, so edits
 * here reach callers only when those callers are recompiled.
 */
package com.ralmetec.clock;

public final class StyleIds {
    public static final int AlarmAlertFullScreenTheme = 2131623981;
    public static final int AlarmAlertTheme = 2131623982;
    public static final int AlarmListLeftColumn = 2131623938;
    public static final int AlertSeekbar = 2131623942;
    public static final int BackTodayButton = 2131623968;
    public static final int CalendarTitle = 2131623966;
    public static final int ClockCommonButton = 2131623959;
    /**
     * The four ClockSetter names occupy 2131623946 to 2131623949. In value order SetterText comes
     * first, then HourText, then the two Analog names, unlike the alphabetical listing.
     */
    public static final int ClockSetterAnalogText = 2131623948;
    public static final int ClockSetterAnalogTextHighlight = 2131623949;
    public static final int ClockSetterHourText = 2131623947;
    public static final int ClockSetterSetterText = 2131623946;
    public static final int CommonEditText = 2131623956;
    public static final int IxsaVelSeekbar = 2131623939;
    public static final int DatePickerSwitchButton = 2131623967;
    public static final int DeskClockDateText = 2131623943;
    public static final int DeskClockIconText = 2131623944;
    public static final int DeskClockTitleText = 2131623945;
    public static final int DownloadProgressbar = 2131623940;
    public static final int EditClockNameColumn = 2131623950;
    public static final int EditClockSummary = 2131623951;
    public static final int EditClockValueColumn = 2131623955;
    public static final int ExpandableSettingsGroup = 2131623954;
    public static final int ExpandableSettingsGroupTitle = 2131623953;
    public static final int HeadBackground = 2131623969;
    public static final int HeadPadBackground = 2131623970;
    public static final int HeadText = 2131623971;
    /**
     * MainTheme and its Day, Morning and Night variants hold the consecutive values 2131623974 to
     * 2131623977.
     */
    public static final int MainTheme = 2131623974;
    public static final int MainTheme_Day = 2131623975;
    public static final int MainTheme_Morning = 2131623976;
    public static final int MainTheme_Night = 2131623977;
    public static final int NewAlarmButton = 2131623964;
    public static final int PopupButton = 2131623962;
    public static final int PopupSelectList = 2131623965;
    public static final int PopupWinListText = 2131623958;
    public static final int PopupWinTitleText = 2131623957;
    public static final int Preference = 2131623963;
    public static final int RoundTouchButton = 2131623937;
    public static final int SettingSeekbar = 2131623941;
    public static final int SettingsGroup = 2131623952;
    public static final int SleepScreenTheme = 2131623979;
    public static final int SplashTheme = 2131623978;
    public static final int StatusBarBack = 2131623972;
    public static final int StatusBarText = 2131623973;
    public static final int TabHostButton = 2131623960;
    public static final int Theme_NoBackground = 2131623980;
    public static final int Toast = 2131623961;
    public static final int clock = 2131623936;
}
