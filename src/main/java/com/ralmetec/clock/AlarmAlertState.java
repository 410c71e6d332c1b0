package com.ralmetec.clock;

import java.io.File;

/**
 * Holds a count and a file for the alert screen. They start as 0 and null.
 */
class AlarmAlertState {
    int count;
    File file;
    final AlarmAlertFullScreen activity;

    AlarmAlertState(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }
}
