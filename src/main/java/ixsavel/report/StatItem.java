/*
 * Immutable key and long value pair that also holds a reference to the StatAccessor it was created
 * with.
 */
package ixsavel.report;

class StatItem {
	
	final StatAccessor owner;
	
	private final String key;

	private final long value;

	public StatItem(StatAccessor owner, String key, long value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public long getValue() {
		return value;
	}
}
