/*
 * Lets a caller of UpdateManager tell a failed check apart from an up-to-date app.
 */
package com.ralmetec.appupdate;

/**
 * An {@link UpdateListener} that is also told when there is no update and when the check failed.
 */
public interface UpdateCheckListener extends UpdateListener {

    void onNoUpdate();

    void onCheckFailed();
}
