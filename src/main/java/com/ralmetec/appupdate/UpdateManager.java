/*
 * Runs the update flow as one shared instance on the application context. checkUpdate blocks on
 * the server call and stores the answer in release only when it offers an update. It then hands
 * the result to every listener queued so far and empties the queue. start runs download on its own
 * thread; download reads release (checking first when it is null), streams the APK to a fixed
 * file, and reports progress and the outcome to the single DownloadListener. startInstall opens
 * the installer on that file once its length matches the size in the answer, and otherwise starts
 * a download instead.
 */
package com.ralmetec.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixsavel.util.ServerClient;

/**
 * Checks the update server for a newer release of this app (GET /update), tells the listeners, downloads the
 * offered APK with progress and opens the installer on it.
 */
public class UpdateManager {

    private static UpdateManager instance;

    private final Context context;
    private final List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    private DownloadListener downloadListener;
    /** The last check's answer while it offers an update, else null. */
    private JSONObject release;
    private volatile boolean downloading;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static instance does not hold on to the
            // caller's activity.
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The listener is told of the next check's result, then dropped; checkNow starts that check.
     */
    public void addListener(UpdateListener listener, boolean checkNow) {
        // Locked because checkUpdate copies and clears this list from another thread.
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (checkNow) {
            // checkUpdate blocks on the network, so it runs on its own thread and this call
            // returns at once.
            new Thread() {
                @Override
                public void run() {
                    checkUpdate();
                }
            }.start();
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Asks the server (blocking) and tells the listeners. False when the offered APK is already downloaded.
     */
    public boolean checkUpdate() {
        // Stays null when the version lookup, the request or the JSON parse throws, and null marks
        // a failed check.
        JSONObject answer = null;
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            answer = new JSONObject(ServerClient.get("/update?package=" + context.getPackageName() + "&versionCode=" + versionCode));
        } catch (Exception e) {
            if (UpdateConfig.debug) Log.d("UpdateManager", "check failed", e);
        }
        // A failed or negative check clears any earlier offer, so isDownloaded and download see no
        // release afterwards.
        release = answer != null && answer.optBoolean("update") ? answer : null;
        List<UpdateListener> told;
        synchronized (listeners) {
            // The list is copied and cleared under the lock, and the listeners are called outside
            // it, so a listener added during the callbacks waits for the next check.
            told = new ArrayList<UpdateListener>(listeners);
            listeners.clear();
        }
        // Each listener gets at most one call, and a plain UpdateListener gets none unless an
        // update is offered.
        for (UpdateListener l : told) {
            if (release != null) {
                l.onUpdateAvailable(release.optInt("versionCode"), release.optString("versionName"),
                        release.optString("description"), release.optInt("priority"), Collections.EMPTY_MAP);
            } else if (l instanceof UpdateCheckListener) {
                if (answer == null) ((UpdateCheckListener) l).onCheckFailed(); else ((UpdateCheckListener) l).onNoUpdate();
            } else if (l instanceof UpdateCallback) {
                if (answer == null) ((UpdateCallback) l).onNoNetwork(); else ((UpdateCallback) l).onAlreadyLatest();
            }
        }
        // With no offer isDownloaded is false, so this returns true; it is false only when
        // update.apk already has the offered size.
        return !isDownloaded();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Downloads the offered APK in the background, checking first when no update is known.
     *
     * @param source who asked, for the log
     */
    public void start(String source) {
        if (UpdateConfig.debug) Log.d("UpdateManager", "start " + source);
        // A start while a download runs is ignored; download clears the flag when it ends.
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /**
     * Opens the installer on the APK at path, or on the downloaded one (null), which is downloaded first when
     * it is not there yet.
     */
    public void startInstall(String path) {
        // The installer is not opened while the file is missing or incomplete; the caller learns
        // the result through onDownloadComplete and must call again.
        if (path == null && !isDownloaded()) {
            start("install");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(path == null ? apk() : new File(path)), "application/vnd.android.package-archive");
        // Required because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private File apk() {
        return new File(context.getExternalFilesDir(null), "update.apk");
    }

    private boolean isDownloaded() {
        // A missing size gives -1, which no file length matches, and a missing file has length 0.
        return release != null && apk().length() == release.optLong("size", -1);
    }

    private void download() {
        if (release == null) {
            checkUpdate();
        }
        // Kept in a local because another checkUpdate can replace release while the download runs.
        JSONObject offered = release;
        String url = offered == null ? null : offered.optString("url");
        File file = apk();
        // Error code for the listener: 1 for network failures, 4 only while the output file is
        // being opened, and 0 on success.
        int err = 1;
        try {
            if (url == null) {
                throw new IOException("no update offered");
            }
            HttpURLConnection c = ServerClient.open(url);
            // This is -1 when the server sends no length, and progress is then never reported.
            long total = c.getContentLength();
            InputStream in = c.getInputStream();
            err = 4;
            OutputStream out = new FileOutputStream(file);
            err = 1;
            byte[] buf = new byte[8192];
            long pos = 0;
            long percent = -1;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                pos += n;
                // percent starts at -1, so the first chunk always reports. With total 1000000, pos
                // 8192 reports 0% and pos 16384 reports 1%.
                if (downloadListener != null && total > 0 && pos * 100 / total != percent) {
                    percent = pos * 100 / total;
                    downloadListener.onProgress(context, url, pos, total);
                }
            }
            out.close();
            in.close();
            c.disconnect();
            // Success needs the byte count to equal the size in the answer; a shorter or longer
            // body leaves err at 1.
            if (pos == offered.optLong("size", -1)) {
                err = 0;
            }
        } catch (IOException e) {
            if (UpdateConfig.debug) Log.d("UpdateManager", "download failed", e);
        }
        // Cleared before the callback, so the listener may call start again from inside it.
        downloading = false;
        if (downloadListener != null) {
            // attempt is always 1, and sameUri is true exactly when err is 0.
            downloadListener.onDownloadComplete(context, url, err == 0, 1, file.getPath(), err);
        }
    }
}
