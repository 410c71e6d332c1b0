package ixsavel.accessibility;

class NodeProviderFactoryApi16 extends NodeProviderFactoryBase {
	@Override
	public Object createProvider(AccessibilityNodeInfoCompat aInfo) {
		// The compat object answers the provider's queries through the bridge.
		return NodeProviderWrapper.wrap(new NodeProviderBridge(this, aInfo));
	}
}
