/*
 * Shows the full-screen alarm's snooze options when sensor readings show the device turned face
 * down after being in some other position. reset clears the counters so that a new session starts
 * from scratch.
 */
package com.ralmetec.clock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AlarmSensorListener implements SensorEventListener {
    final AlarmAlertFullScreen activity;
    boolean shaking;
    int stepCount;
    int shakeCount;

    AlarmSensorListener(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }

    /**
     * After reset, face-down readings do not count until one reading in another position sets
     * shaking again.
     */
    final void reset() {
        stepCount = 0;
        shakeCount = 0;
        shaking = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        stepCount++;
        // skip the first readings
        if (stepCount <= 2) {
            return;
        }

        float x_value = event.values[0];
        float y_value = event.values[1];
        float z_value = event.values[2];

        // device lying face down
        boolean isXY = Math.abs(x_value) < 2.0f;
        isXY = isXY && Math.abs(y_value) < 2.0f;
        boolean isZ_down = z_value < -8.0f;

        // Face down means the absolute x and y values are below 2 and z is below -8. Any other
        // reading sets shaking and zeroes the count. Face-down readings then count up, and from
        // the fifth one on, each reading calls showSnoozeOptions again, so readings 5, 6 and 7
        // each call it.
        if (isXY && isZ_down) {
            if (shaking) {
                shakeCount++;
                if (shakeCount >= 5) {
                    activity.showSnoozeOptions();
                }
            }
        } else {
            shaking = true;
            shakeCount = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
