package ixsavel.report;

/**
 * Immutable key and value pair; owner is stored but never read here.
 */
class StatItem {
	
	final StatAccessor owner;
	
	private final String key;

	private final long value;

	public StatItem(StatAccessor paramStatAccessor, String paramString, long paramLong) {
		owner = paramStatAccessor;
		key = paramString;
		value = paramLong;
	}

	public String getKey() {
		return key;
	}

	public long getValue() {
		return value;
	}
}
