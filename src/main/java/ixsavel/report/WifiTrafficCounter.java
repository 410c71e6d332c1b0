/*
 * Adds nothing to TrafficCounter; only the subclass type tells this counter apart.
 */
package ixsavel.report;

class WifiTrafficCounter extends TrafficCounter {
	WifiTrafficCounter(NetInfoService service) {
		super(service);
	}
}
