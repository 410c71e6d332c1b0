/*
 * Callback reporting a TagView together with an integer action code.
 */
package com.ralmetec.clock.view;

public interface TagSelectListener {
	public void onTagSelected(TagView tagView, int action);
}
