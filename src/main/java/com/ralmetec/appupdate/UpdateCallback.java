package com.ralmetec.appupdate;

/**
 * An {@link UpdateListener} that is also told when the app is the latest and when the server could not be
 * reached.
 */
public interface UpdateCallback extends UpdateListener {

    void onNoNetwork();

    void onAlreadyLatest();
}
