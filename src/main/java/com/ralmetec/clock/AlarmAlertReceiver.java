/*
 * On every broadcast received, fetches the system KeyguardManager and passes it to handleKeyguard
 * on the AlarmAlert given at construction, without reading the intent's action or extras.
 */
package com.ralmetec.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmAlertReceiver extends BroadcastReceiver {

    final AlarmAlert alert;

    AlarmAlertReceiver(final AlarmAlert alert) {
        this.alert = alert;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        alert.handleKeyguard(km);
    }
}
