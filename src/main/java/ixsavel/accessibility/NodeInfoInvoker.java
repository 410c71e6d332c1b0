/*
 * Static helpers that cast an untyped node to AccessibilityNodeInfo and call the matching method
 * on it.
 */
package ixsavel.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A node of any other type makes the cast throw ClassCastException.
 */
class NodeInfoInvoker {
	public static void addAction(Object aInfo, int aAction) {
		((AccessibilityNodeInfo)aInfo).addAction(aAction);
	}

	public static void setClassName(Object aInfo, CharSequence aClassName) {
		((AccessibilityNodeInfo)aInfo).setClassName(aClassName);
	}

	public static void setScrollable(Object aInfo, boolean aScrollable) {
		((AccessibilityNodeInfo)aInfo).setScrollable(aScrollable);
	}
}
