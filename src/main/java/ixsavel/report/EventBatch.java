/*
 * Immutable pair made by EventDatabase.fetchBatch; after a successful upload, the id is passed to
 * remove to drop exactly the rows that were sent.
 */
package ixsavel.report;

/**
 * Events read out of an {@link EventDatabase} for one upload: their JSON array text and the id of the last
 * one.
 */
final class EventBatch {

    private final long id;
    private final String data;

    EventBatch(long id, String data) {
        this.id = id;
        this.data = data;
    }

    long getId() {
        return id;
    }

    String getData() {
        return data;
    }
}
