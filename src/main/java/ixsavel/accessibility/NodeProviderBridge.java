/*
 * Implements NodeProviderCallback on top of an AccessibilityNodeProviderCompat, turning the
 * compat's NodeInfoChild wrappers into the info objects they hold.
 */
package ixsavel.accessibility;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class NodeProviderBridge implements NodeProviderCallback {
	final NodeProviderFactoryApi16 factory;
	final AccessibilityNodeProviderCompat compat;

	NodeProviderBridge(NodeProviderFactoryApi16 aFactory, AccessibilityNodeProviderCompat aCompat) {
		this.factory = aFactory;
		this.compat = aCompat;
	}

	public Object createInfo(int aId) {
		NodeInfoChild child = compat.getChild(aId);

		// An id the compat has no child for yields null.
		return child == null ? null : child.getInfo();
	}

	public List findByText(String aText, int aSearchFlags) {
		// The compat's list must not be null; each element is cast to NodeInfoChild, and the
		// result keeps the same order and length.
		List list = compat.findByText(aText, aSearchFlags);
		List result = new ArrayList();
		
		for (int i = 0, iLim = list.size(); i < iLim; ++i) {
			result.add(((NodeInfoChild)list.get(i)).getInfo());
		}

		return result;
	}

	public boolean performAction(int aId, int aArgs, Bundle aBundle) {
		return compat.performAction(aId, aArgs, aBundle);
	}
}
