/*
 * Error listener that undoes the klaxon's audio changes and drops its player.
 */
package com.ralmetec.clock;

import android.media.MediaPlayer;

/**
 * Releases the klaxon's player when it reports an error, and puts the stream volume back.
 */
class KlaxonErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmKlaxon klaxon;

    KlaxonErrorListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        klaxon.restoreAudioState();
        mp.release();
        klaxon.mediaPlayer = null;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
