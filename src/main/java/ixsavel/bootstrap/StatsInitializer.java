package ixsavel.bootstrap;

import android.content.Context;

import ixsavel.report.EventLogger;
import ixsavel.report.NetInfoService;
import ixsavel.util.TaskExecutor;

/**
 * Initializes the stats services asynchronously. {@code start()} schedules the
 * creation and start of the {@link NetInfoService} and the {@link EventLogger};
 * the created instances are kept in static fields of this class.
 */
public final class StatsInitializer {

	/**
	 * Runs on the TaskExecutor, so start() returns before the services exist.
	 */
	private Runnable initTask = new InitRunnable(this);

	// ||>------------------(: Shutdown runnable work :)------------------>>
	// Stops the services; never scheduled by this class
	private Runnable shutdownTask = new ShutdownRunnable(this);
	// ||>------------------(: Fields area :)------------------>>
	// Report services used by the stats service
	public static NetInfoService netInfoService;
	/**
	 * Both fields stay null until the init task has run on the executor thread. They are static,
	 * so every instance of this class shares them.
	 */
	public static EventLogger eventLogger;
	// Application context of the caller
	final Context appContext;

	// ||>------------------(: Constructor :)------------------>>
	/**
	 * Only keeps the application context of the given context.
	 * 
	 * @param context any context of the running application.
	 */
	public StatsInitializer(Context context) {
		// Keep the application context instead of the caller's context
		this.appContext = context.getApplicationContext();
	}
	// ||>------------------(: API area :)------------------>>

	/**
	 * Schedules the initialization of the stats services and returns immediately.
	 */
	public void start() {
		// Hand the init task to the executor
		TaskExecutor.execute(initTask);
	}

}
