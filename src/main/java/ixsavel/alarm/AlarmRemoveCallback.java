/*
 * Removes the held alarm from its editor whenever the handler delivers any message, whatever its
 * code, and reports it handled.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

class AlarmRemoveCallback implements Handler.Callback {

	final AlarmEditFragment owner;
	final Alarm alarm;
	
    AlarmRemoveCallback(AlarmEditFragment f, Alarm a) {
    	owner = f;
    	alarm = a;
    }
	

	@Override
	public boolean handleMessage(Message msg) {
		owner.removeAlarm(alarm);
		return true;
	}
}
