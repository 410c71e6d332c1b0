package ixsavel.bootstrap;

import ixsavel.report.EventLogger;
import ixsavel.report.NetInfoService;

/**
 * Creates and starts the services held by {@link StatsInitializer}.
 */
class InitRunnable implements Runnable {

	final StatsInitializer owner;

	// ||>------------------(: Constructors :)------------------>>>
	/**
	 * @param statsInitializer the owning {@link StatsInitializer} instance.
	 */
	InitRunnable(StatsInitializer statsInitializer) {
		this.owner = statsInitializer;
	}

	// ||>------------------(: Runnable logic :)------------------>>

	@Override
	public void run() {
		// The traffic monitor is created and started before the logger is created. If its constructor or
		// start() throws, the logger field stays null.
		StatsInitializer.netInfoService = new NetInfoService(owner.appContext);
		StatsInitializer.netInfoService.start();
		StatsInitializer.eventLogger = new EventLogger(owner.appContext);
		StatsInitializer.eventLogger.start();
	}

}
