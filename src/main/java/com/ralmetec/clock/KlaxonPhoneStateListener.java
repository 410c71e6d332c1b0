/*
 * Listens to call-state changes for AlarmKlaxon and turns a new call into a snooze.
 */
package com.ralmetec.clock;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Ends the ringing alarm when a call starts, unless that call was already going when the alarm
 * began.
 */
class KlaxonPhoneStateListener extends PhoneStateListener {
    final AlarmKlaxon klaxon;

    KlaxonPhoneStateListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // IDLE never stops the alarm, and neither does a state equal to the saved callState, such
        // as OFFHOOK both at the start and now.
        if (klaxon.currentAlarm != null && state != TelephonyManager.CALL_STATE_IDLE
                && state != klaxon.callState) {
            klaxon.sendSnoozeBroadcast(klaxon.currentAlarm);
            klaxon.stopSelf();
        }
    }
}
