/*
 * Reflective wrappers for SharedPreferences features that may be missing. apply on an editor falls
 * back to commit, and getStringSet falls back to reading one '|'-separated string.
 */
package ixsavel.compat;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesCompat {
	private static Method applyMethod;
	private static Method getStringSetMethod;
	private static Method putStringSetMethod;

	static {
		try {
			applyMethod = SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			applyMethod = null;
		}

		// getStringSet and putStringSet are resolved in one try, so if either is absent both end
		// up null.
		Class[] stringSetArg = { String.class, java.util.Set.class };
		try {
			getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", stringSetArg);
			putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", stringSetArg);
		} catch (NoSuchMethodException e) {
			getStringSetMethod = null;
			putStringSetMethod = null;
		}
	}

	@SuppressWarnings("unchecked")
	public static Set<String> getStringSet(SharedPreferences aPrefs, String aKey, Set<String> aDefault) {
		if (getStringSetMethod != null) {
			try {
				Object result = getStringSetMethod.invoke(aPrefs, aKey, aDefault);

				// A null from the platform call is replaced by aDefault.
				return result != null ? (Set<String>)result : aDefault;
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}

		return readStringSet(aPrefs, aKey, aDefault);
	}

	public static void apply(SharedPreferences.Editor aEditor) {
		if (applyMethod != null) {
			try { applyMethod.invoke(aEditor); return;
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}

		// Used when apply is missing or its reflective call fails; commit writes synchronously.
		aEditor.commit();
	}

	// Fallback: the set is stored as a single '|'-separated string
	private static Set<String> readStringSet(SharedPreferences aPrefs, String aKey, Set<String> aDefault) {
		String text = aPrefs.getString(aKey, null);
		Set<String> result;

		// A missing key and an empty string both give aDefault. For example, "a|b|a" splits into
		// three parts and becomes the two-element set {a, b}; duplicates collapse and order is
		// lost.
		if (text != null && !text.equals("")) {
			String[] parts = text.split("\\|");

			result = new HashSet(Arrays.asList(parts));
		} else {
			result = aDefault;
		}

		return result;
	}
}
