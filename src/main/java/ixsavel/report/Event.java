/*
 * Immutable stats event created by EventDispatcher.add; toString serialises it to the JSON text
 * that EventDatabase stores and EventUploader later sends inside a batch array.
 */
package ixsavel.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded stats event: its type, its value, when it happened and the store it goes to ("o" offline,
 * "r" realtime).
 */
final class Event {

    final StatEvent type;
    final Object value;
    final String store;
    /**
     * Set when the object is built, which happens in EventDispatcher.add on the caller's thread
     * before the event is queued, not when it is stored.
     */
    final long time = System.currentTimeMillis();

    Event(StatEvent type, Object value, String store) {
        this.type = type;
        this.value = value;
        this.store = store;
    }

    /**
     * The event as JSON text, as it is stored and uploaded.
     */
    @Override
    public String toString() {
        // Keys come from the StatEvent getters plus the value and time; a JSONObject value is
        // nested as an object.
        JSONObject o = new JSONObject();
        try {
            o.put("group", type.getGroup()).put("type", type.getValueType()).put("sub", type.getSubType())
                    .put("name", type.getEventName()).put("payload", type.getPayloadType()).put("value", value)
                    .put("time", time);
        } catch (JSONException e) {
            // only a NaN or infinite number is refused; the event keeps its other fields
        }
        return o.toString();
    }
}
