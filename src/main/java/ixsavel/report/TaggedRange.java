package ixsavel.report;

/**
 * Holds two ints and their ReportScheduler. All fields are final and set once.
 */
class TaggedRange {
    // Owner handle
    final ReportScheduler owner;
    // immutable fields
    public final int first;
    public final int second;
    

    public TaggedRange(ReportScheduler owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}
