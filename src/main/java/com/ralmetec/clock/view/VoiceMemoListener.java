/*
 * Callbacks from a VoiceMemoView: a play toggle with its new state, or an item click.
 */
package com.ralmetec.clock.view;

import com.ralmetec.clock.data.VoiceMemo;

public interface VoiceMemoListener {
	public abstract void onPlayToggled(VoiceMemo voiceMemo, boolean on);

	public abstract void onItemClicked(VoiceMemoView voiceMemoView);
}
