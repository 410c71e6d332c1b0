/*
 * Builds one JSON object from the app's package facts and the user's text and posts it through
 * ServerClient.
 */
package ixsavel.feedback;

import android.content.Context;

import org.json.JSONObject;

import ixsavel.util.PackageUtils;
import ixsavel.util.ServerClient;

/**
 * Sends the user's feedback text to the feedback server: POST /feedback.
 */
public class FeedbackSender {

    /**
     * Sends the text with the app's package, version code and device; true when the server stored it.
     */
    public static boolean send(Context context, String text) throws Exception {
        String pkg = context.getPackageName();
        JSONObject o = new JSONObject();
        // JSONObject.put returns the same object, so the chain fills one object; an unknown
        // package throws NameNotFoundException out of send.
        o.put("package", pkg).put("versionCode", PackageUtils.getVersionCode(context, pkg))
                .put("device", PackageUtils.getDeviceInfo(context, pkg)).put("text", text);
        // False for any answer other than 200; IO errors propagate as exceptions.
        return ServerClient.post("/feedback", o.toString());
    }
}
