/*
 * Callbacks for the APK download that UpdateManager runs. They arrive on its background download
 * thread, not the main thread.
 */
package com.ralmetec.appupdate;

import android.content.Context;

/**
 * Follows the download of an update APK.
 */
public interface DownloadListener {

    void onProgress(Context context, long pos, long total);

    /**
     * UpdateManager calls this overload only when the content length is known, and at most once
     * for each change of the whole percent.
     */
    void onProgress(Context context, String uri, long pos, long total);

    /**
     * @param sameUri true when the file at destPath is the complete APK of uri
     * @param err 0 when done; 2 a retry is pending, 4 to 6 storage problems, others network problems
     */
    void onDownloadComplete(Context context, String uri, boolean sameUri, int attempt, String destPath, int err);
}
