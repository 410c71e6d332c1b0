/*
 * Plain holder for one pager tab; only tabId is fixed, while selected and fragment are public
 * fields for other classes to set.
 */
package com.ralmetec.clock.view;

import android.support.v4.app.Fragment;

/**
 * One tab of the main pager: its id, its title, the fragment the pager shows for it and a flag
 * that the panel clears once the tab has been refreshed.
 */
public class TabInfo {
	private final int tabId;
	final String title;
	public boolean selected;
	public Fragment fragment;

	public TabInfo(int tabId, String title) {
		this.tabId = tabId;
		this.title = title;
	}

	public int getTabId() {
		return tabId;
	}
}
