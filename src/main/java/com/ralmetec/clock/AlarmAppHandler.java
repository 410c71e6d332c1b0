/*
 * Dispatches messages for the application object on their code. 155 may kill the process, 154
 * cancels through the weather helper, 153 schedules through it, and 0 does nothing.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class AlarmAppHandler extends Handler {
    final AlarmApp app;

    AlarmAppHandler(AlarmApp app) {
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every incoming message, whatever its code, first drops any queued 155, so a pending
        // process-kill request is cancelled.
        removeMessages(155);

        if (msg.what == 0) {
            // nothing to do

        } else if (msg.what == 155) {
            boolean finishIt = AlarmApp.canFinishApp();
            AlarmApp.log("allow finishing = " + finishIt);

            if (finishIt) {
                Process.killProcess(Process.myPid());
            }

        } else if (msg.what == 154) {
            // obj must be a String array holding the tag at index 0 and the caption at index 1,
            // passed to cancel together with arg1.
            String[] tagAndCaption = (String[]) msg.obj;

            AlarmApp.ensureWeatherHelper();

            AlarmApp.instance.weatherHelper.cancel(tagAndCaption[0], tagAndCaption[1], msg.arg1);

        } else if (msg.what == 153) {
            AlarmApp.ensureWeatherHelper();

            AlarmApp.instance.weatherHelper.schedule();

        }
    }
}
