/*
 * Untyped form of a node provider's requests: create node info, search by text, perform an action.
 */
package ixsavel.accessibility;

import android.os.Bundle;

import java.util.List;

interface NodeProviderCallback {
	Object createInfo(int aId);

	List findByText(String aText, int aSearchFlags);

	boolean performAction(int aId, int aArgs, Bundle aBundle);
}
