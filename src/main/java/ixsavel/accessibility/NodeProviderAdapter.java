/*
 * Platform AccessibilityNodeProvider that hands each of its three requests to a
 * NodeProviderCallback and returns the callback's answer.
 */
package ixsavel.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class NodeProviderAdapter extends AccessibilityNodeProvider {
	final NodeProviderCallback callback;

	NodeProviderAdapter(NodeProviderCallback aCallback) {
		this.callback = aCallback;
	}

	@Override
	public AccessibilityNodeInfo createAccessibilityNodeInfo(int aId) {
		// Node info comes back untyped; a null passes through the cast as null, while any object
		// that is not an AccessibilityNodeInfo throws ClassCastException.
		return (AccessibilityNodeInfo)callback.createInfo(aId);
	}

	@Override
	public List findAccessibilityNodeInfosByText(String aText, int aSearchFlags) {
		return callback.findByText(aText, aSearchFlags);
	}

	@Override
	public boolean performAction(int aId, int aArgs, Bundle aBundle) {
		return callback.performAction(aId, aArgs, aBundle);
	}
}
