/*
 * Adds nothing to TrafficCounter; only the subclass type tells this counter apart.
 */
package ixsavel.report;

class ApnTrafficCounter extends TrafficCounter {
	ApnTrafficCounter(NetInfoService service) {
		super(service);
	}
}
