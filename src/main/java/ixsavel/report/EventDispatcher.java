/*
 * Front for recorded events: add builds each Event at once and queues an AddEventJob on the serial
 * TaskExecutor; dispatch hands an event to the attached EventLogger.
 */
package ixsavel.report;

import java.util.LinkedList;
import java.util.Queue;

import ixsavel.util.TaskExecutor;

/**
 * Hands recorded events to the observer that stores them, the {@link EventLogger}; an event that it does not
 * take (none is started yet) stays queued for the next pass.
 */
public final class EventDispatcher {

    /**
     * Package-private and only used by the jobs this class creates and by queueTask.
     */
    Queue<Event> eventQueue = new LinkedList<Event>();

    /**
     * One Runnable per dispatcher; EventLogger.start runs it to process events queued before it
     * attached.
     */
    final Runnable queueTask = new HandleEventQueue(this);

    EventLogger observer;

    /**
     * Queues an event of the type with its value for the store ("o" or "r"), on the executor thread.
     */
    public void add(StatEvent type, Object value, String store) {
        TaskExecutor.execute(new AddEventJob(this, new Event(type, value, store)));
    }

    boolean dispatch(Event e) {
        // EventLogger.store always returns true, so the result is false only while no logger is
        // attached.
        return observer != null && observer.store(e);
    }
}
