/*
 * Creates a NodeProviderAdapter whose callback is a NodeProviderBridge over the given compat
 * provider.
 */
package ixsavel.accessibility;

class NodeProviderFactoryApi16 extends NodeProviderFactoryBase {
	@Override
	public Object createProvider(AccessibilityNodeProviderCompat aCompat) {
		return NodeProviderWrapper.wrap(new NodeProviderBridge(this, aCompat));
	}
}
