package ixsavel.report;

/**
 * Runnable class for sending off-line events over network type 0 to server.
 */
class OfflineSendTask implements Runnable {

    final EventReporter reporter;

    OfflineSendTask(EventReporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Always sends over network type 0, which requires the preferred network.
        reporter.sendOfflineDb(0);
    }
}
