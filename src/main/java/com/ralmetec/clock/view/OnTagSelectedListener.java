/*
 * Callback from DxTagPicker; index is the tag's 0-based position in the picker's tag list.
 */
package com.ralmetec.clock.view;

/**
 * Told which tag of a DxTagPicker was picked: its index and its title.
 */
public interface OnTagSelectedListener {
	void onTagSelected(int index, String title);
}
