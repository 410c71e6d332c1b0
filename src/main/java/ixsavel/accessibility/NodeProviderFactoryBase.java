/*
 * Default factory that creates no provider and always returns null.
 */
package ixsavel.accessibility;

class NodeProviderFactoryBase implements NodeProviderFactory {
	public Object createProvider(AccessibilityNodeProviderCompat aCompat) {
		return null;
	}
}
