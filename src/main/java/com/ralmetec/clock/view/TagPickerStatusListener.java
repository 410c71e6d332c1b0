/*
 * Bridges each TagView back to its DxTagPicker by writing the picker's selectedIndex and
 * selectedValue fields directly.
 */
package com.ralmetec.clock.view;

/**
 * Turns a tap on one of the picker's tags into the picker's selection and tells the picker's
 * listener the index and title.
 */
class TagPickerStatusListener implements TagSelectListener {
	final DxTagPicker picker;

	TagPickerStatusListener(DxTagPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onTagSelected(TagView tag, int action) {
		if (action == 0) {
			// The tag must be in tagViews, where indexOf would otherwise give -1, and values must
			// run parallel to it; actions 1 and 2 pass through untouched.
			picker.selectedIndex = picker.tagViews.indexOf(tag);
			picker.selectedValue = picker.values[picker.selectedIndex];
			if (picker.tagSelectedListener != null) {
				picker.tagSelectedListener.onTagSelected(picker.selectedIndex, tag.getTitle());
			}
		}
	}
}
