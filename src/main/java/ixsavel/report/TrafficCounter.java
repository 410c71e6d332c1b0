/*
 * Holds received and sent byte totals for a NetInfoService. Both start at zero, and reset sets
 * both back to zero.
 */
package ixsavel.report;

class TrafficCounter {
	
	final NetInfoService service;
	public long rxBytes;
	public long txBytes;

	TrafficCounter(NetInfoService service) {
		this.service = service;
		rxBytes = 0L;
		txBytes = 0L;
	}

	public void reset() {
		rxBytes = 0L;
		txBytes = 0L;
	}
}
