/*
 * Asks a Vibrator whether the device has vibration hardware, calling hasVibrator by reflection
 * when that method exists.
 */
package ixsavel.compat;

import android.os.Vibrator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VibratorCompat {
	private static Method hasVibratorMethod;

	static {
		try {
			hasVibratorMethod = Vibrator.class.getMethod("hasVibrator");
		} catch (NoSuchMethodException e) {
			hasVibratorMethod = null;
		}
	}

	public static boolean hasVibrator(Vibrator aVibrator) {
		if (hasVibratorMethod != null) {
			try { return ((Boolean)hasVibratorMethod.invoke(aVibrator)).booleanValue();
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}

		// Without the method, or if the call fails, a vibrator is assumed to be present.
		return true;
	}

}
