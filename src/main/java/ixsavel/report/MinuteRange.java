/*
 * Immutable holder of two ints and the ReportScheduler they belong to; this class sets no order
 * between start and end.
 */
package ixsavel.report;

/**
 * Holds two ints and their ReportScheduler. All fields are final and set once.
 */
class MinuteRange {
    // Owner handle
    final ReportScheduler owner;
    // immutable fields
    public final int start;
    public final int end;
    

    public MinuteRange(ReportScheduler owner, int start, int end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }
}
