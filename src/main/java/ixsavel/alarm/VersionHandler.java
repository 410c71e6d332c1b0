/*
 * Dispatches version messages for the settings screen: 199 opens the update screen, 198 starts the
 * download, and 197 relabels the version preference according to arg1.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

import ixsavel.options.ComponentHolder;

class VersionHandler extends Handler {


    final SettingsFragment owner;

    VersionHandler(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }


    public void handleMessage(Message msg) {

        if (msg.what == 199) {
            owner.openUpdateActivity();


        } else if (msg.what == 198) {
            owner.startDownloadApp();


        } else if (msg.what == 197) {
            // An arg1 of 1 shows the plain version label; any other value shows the install label.
            if (msg.arg1 == 1) {
                owner.versionPref.setName(ComponentHolder.strings.version);
            } else {
                owner.versionPref.setName(ComponentHolder.strings.version_install);
            }
        }

    }
}
