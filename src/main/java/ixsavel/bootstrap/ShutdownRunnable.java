package ixsavel.bootstrap;

/**
 * Stops the services held by {@link StatsInitializer}.
 */
class ShutdownRunnable implements Runnable {

	final StatsInitializer owner;

	// ||>------------------(: Constructors :)------------------>>>
	/**
	 * @param statsInitializer the owning {@link StatsInitializer} instance.
	 */
	ShutdownRunnable(StatsInitializer statsInitializer) {
		this.owner = statsInitializer;
	}

	// ||>------------------(: Runnable logic :)------------------>>

	@Override
	public void run() {
		// Throws NullPointerException unless the init task has already set both fields. The logger
		// is stopped only after the traffic monitor stops.
		StatsInitializer.netInfoService.stop();
		StatsInitializer.eventLogger.stop();
	}

}
