package ixsavel.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A non-AccessibilityNodeInfo throws ClassCastException, and a null aInfo throws
 * NullPointerException.
 */
class NodeInfoInvoker {
	public static void addAction2(Object aInfo, int aAction) {
		((AccessibilityNodeInfo)aInfo).addAction(aAction);
	}

	public static void setClassName2(Object aInfo, CharSequence aClassName) {
		((AccessibilityNodeInfo)aInfo).setClassName(aClassName);
	}

	public static void setScrollable2(Object aInfo, boolean aScrollable) {
		((AccessibilityNodeInfo)aInfo).setScrollable(aScrollable);
	}
}
