/*
 * Orders AlarmView objects by comparing their alarms, through a raw Comparator whose compare casts
 * both arguments to AlarmView.
 */
package com.ralmetec.clock.view;

import java.util.Comparator;

final class AlarmComparator implements Comparator {
	public int compareAlarms(AlarmView alarm1, AlarmView alarm2) {
		return alarm1.getAlarm().compareTo(alarm2.getAlarm());
	}

	/** {@inheritDoc} */
	@Override
	public int compare(Object o1, Object o2) {
		return compareAlarms((AlarmView) o1, (AlarmView) o2);
	}
}
