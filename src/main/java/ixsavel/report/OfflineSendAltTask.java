package ixsavel.report;

/**
 * Runnable class for sending off-line events over network type 1 to server.
 */
class OfflineSendAltTask implements Runnable {

    final EventReporter reporter;

    OfflineSendAltTask(EventReporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Always sends over network type 1, which accepts any available network.
        reporter.sendOfflineDb(1);
    }
}
