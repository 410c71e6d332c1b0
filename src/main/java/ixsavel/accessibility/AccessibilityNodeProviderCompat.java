/*
 * Version-dependent wrapper around a platform accessibility node provider, held as a plain Object.
 * A factory is chosen once per process by API level and creates the wrapped provider; the query
 * and action methods of this class answer with nothing found and nothing done.
 */
package ixsavel.accessibility;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class AccessibilityNodeProviderCompat {
	/**
	 * Chosen once in the static block and shared by every instance created afterwards.
	 */
	private static NodeProviderFactory factory;

	private final Object provider;

	static {
		// A provider exists only from API 16; older levels get null from the base factory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			factory = new NodeProviderFactoryApi16();
		} else {
			factory = new NodeProviderFactoryBase();
		}
	}

	/**
	 * this is passed before provider is assigned; the API 16 path only stores the reference.
	 */
	public AccessibilityNodeProviderCompat() {
		provider = factory.createProvider(this);
	}

	/**
	 * Wraps a provider that already exists, so the factory is not involved.
	 */
	public AccessibilityNodeProviderCompat(Object aProvider) {
		provider = aProvider;
	}

	/**
	 * This class has no children and returns null for every index, as findByText returns null and
	 * performAction returns false.
	 */
	public NodeInfoChild getChild(int aIndex) {
		return null;
	}

	public Object getProvider() {
		return provider;
	}

	public List findByText(String aText, int aSearchFlags) {
		return null;
	}

	public boolean performAction(int aId, int aArgs, Bundle aBundle) {
		return false;
	}
}
