package ixsavel.alarm;

import com.ralmetec.clock.view.TimeChangeListener;
import com.ralmetec.clock.view.TimePicker;

class TimeSetListener implements TimeChangeListener {

    final AlarmEditFragment owner;


    TimeSetListener(AlarmEditFragment f) {
        owner = f;
    }


    @Override
    public void onTimeChanged(TimePicker v, int hour, int minute, int second) {
        // Changes are ignored while owner.updatingTime is true. Otherwise the editor takes the
        // picked time.
        if (!owner.updatingTime) {
            owner.setPickedTime(hour, minute, second);
        }

    }
}
