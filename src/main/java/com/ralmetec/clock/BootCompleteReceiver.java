package com.ralmetec.clock;

/**
 * Re-arms the alarms after boot, the same way AlarmInitReceiver does.
 */
public class BootCompleteReceiver extends AlarmInitReceiver {
}
