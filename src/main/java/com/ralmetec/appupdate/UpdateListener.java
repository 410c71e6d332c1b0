package com.ralmetec.appupdate;

import java.util.Map;

/**
 * Told once of the result of the next update check; {@link UpdateCheckListener} and {@link UpdateCallback}
 * are also told when there is no update or the check failed.
 */
public interface UpdateListener {

    /**
     * @param priority 0 to 9: 0 lets the user decline, 1 and up hide "No", 2 and up forbid cancelling.
     */
    void onUpdateAvailable(int versionCode, String versionName, String description, int priority, Map extras);
}
