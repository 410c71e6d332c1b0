/*
 * Holds one node info object typed as Object; getInfo returns the same reference unchanged.
 */
package ixsavel.accessibility;

/**
 * Wraps one platform node info object (an AccessibilityNodeInfo from API 14).
 */
public class NodeInfoChild {
	private final Object info;

	public NodeInfoChild(Object aInfo) {
		info = aInfo;
	}

	public Object getInfo() {
		return info;
	}
}
