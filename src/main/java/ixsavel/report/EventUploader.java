/*
 * Sends one batch of stored events to the stats server as a single JSON object, with any IO
 * failure reported as false.
 */
package ixsavel.report;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import ixsavel.util.ServerClient;
import ixsavel.version.VersionInfo;

/**
 * Sends one batch of events to the stats server: POST /stats with the app's package, the SDK version and
 * the events.
 */
final class EventUploader {

    final EventReporter reporter;
    private final Context context;

    EventUploader(EventReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    /**
     * True when the server stored the batch (a JSON array of events). The server asks for no encryption, so
     * the public key is not used.
     */
    boolean upload(String publicKey, String data) {
        try {
            // JSONObject.quote escapes the package name, while data is inserted as is because it
            // is already a JSON array text; for rows {a} and {b} the events field is [{a},{b}].
            return ServerClient.post("/stats", "{\"package\":" + JSONObject.quote(context.getPackageName())
                    + ",\"sdk\":\"" + VersionInfo.getVersion() + "\",\"events\":" + data + "}");
        } catch (IOException e) {
            // A network error and a non-200 answer both give false, so the caller cannot tell them
            // apart.
            return false;
        }
    }
}
