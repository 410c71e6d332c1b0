/*
 * Builds a platform node provider, returned as Object, for a given compat provider.
 */
package ixsavel.accessibility;

interface NodeProviderFactory {
	Object createProvider(AccessibilityNodeProviderCompat aCompat);
}
