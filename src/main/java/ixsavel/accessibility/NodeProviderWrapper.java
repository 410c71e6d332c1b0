/*
 * Wraps a callback in a NodeProviderAdapter and returns it as Object.
 */
package ixsavel.accessibility;

class NodeProviderWrapper {
	public static Object wrap(NodeProviderCallback aCallback) {
		return new NodeProviderAdapter(aCallback);
	}
}
