/*
 * Singleton that owns the one EventDispatcher and a store mode; record turns the mode into a store
 * letter and queues the event, which EventLogger later writes to that store's database.
 */
package ixsavel.bootstrap;

import android.content.Context;

import ixsavel.report.EventDispatcher;
import ixsavel.report.StatEvent;

/**
 * The process-wide front for recording stats events: each event goes to the dispatcher, from which the
 * started {@code EventLogger} stores it.
 */
public final class RecorderController {

    private static RecorderController instance;

    public final EventDispatcher dispatcher = new EventDispatcher();

    /** 0 keeps events in the offline store "o" (sent in batches), 1 in the realtime store "r" (sent on connect). */
    private int mode;

    public static synchronized RecorderController getInstance(Context context) {
        if (instance == null) {
            // The context is never used, so every caller gets the same instance and dispatcher
            // regardless of what it passes.
            instance = new RecorderController();
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Back to the default offline store.
     */
    public void reset() {
        mode = 0;
    }

    public void record(StatEvent type, Object value) {
        // Any mode other than 1, including the initial 0, selects "o"; after setMode(1) every
        // event goes to "r" until reset or setMode(0).
        dispatcher.add(type, value, mode == 1 ? "r" : "o");
    }
}
