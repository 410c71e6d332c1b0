/*
 * Keeps the alert's progress bar at the whole seconds of accumulatedDuration plus the player's
 * elapsed time, and reposts itself on activity.handler after each update.
 */
package com.ralmetec.clock;

class AlarmAlertProgressTask implements Runnable {
    final AlarmAlertFullScreen activity;

    AlarmAlertProgressTask(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shown in whole seconds, rounded, e.g. 3400 ms shows 3.
        int totalTime = activity.accumulatedDuration + activity.audioPlayer.getElapsedMillis();
        // Rounding a float rounds halves up, so 3500 ms already shows 4.
        int seconds = Math.round(totalTime / 1000.f);

        activity.progressBar.setProgress(seconds);

        // schedule the next update at the next full second
        long millis = 1000 - (totalTime % 1000);
        // In that example the next update waits 600 ms. The task reposts itself until it is
        // removed from the handler.
        activity.handler.postDelayed(this, millis);
    }
}
