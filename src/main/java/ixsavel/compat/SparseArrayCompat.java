/*
 * Copies a SparseArray with its clone method when present, or else by rebuilding it key by key.
 */
package ixsavel.compat;

import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SparseArrayCompat {
	private static Method cloneMethod;

	static {
		try {
			cloneMethod = SparseArray.class.getMethod("clone");
		} catch (NoSuchMethodException e) {
			cloneMethod = null;
		}
	}

	public static SparseArray cloneArray(SparseArray aArray) {
		if (cloneMethod != null) {
			try { return (SparseArray)cloneMethod.invoke(aArray);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}

		// The copy is shallow: keys are copied by index, and each value object is shared with the
		// source.
		SparseArray result = new SparseArray(aArray.size());

		for (int i = 0, iLim = aArray.size(); i < iLim; ++i) {
			result.put(aArray.keyAt(i), aArray.valueAt(i));
		}

		return result;
	}
}
