package ixsavel.report;

/**
 * Runnable class for send real-time events to server.
 */
class RealtimeSendTask implements Runnable {

    final EventReporter reporter;

    RealtimeSendTask(EventReporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Runs on the executor thread; the reporter does all network and database checks.
        reporter.sendRealtimeDb();
    }

}
