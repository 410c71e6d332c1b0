/*
 * Plain holder that ties a memo's length and file to the alert screen that queued it.
 */
package com.ralmetec.clock;

import java.io.File;

/**
 * One voice memo queued on the alert screen: its length in ms and its file. They start as 0 and
 * null.
 */
class AlertMemo {
    int length;
    File file;
    final AlarmAlertFullScreen activity;

    AlertMemo(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }
}
