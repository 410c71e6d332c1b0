/*
 * Records the device model and current network operator name as one hardware-info event;
 * NetworkChangeTask and the service-state listener both call notifyStateChanged.
 */
package ixsavel.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import ixsavel.bootstrap.RecorderController;

/**
 * Records the device model and the network operator each time the phone's service state or the network
 * changes ("stat.HwInfoService").
 */
class HwInfoService {

    /**
     * Same StatEvent shape as the app-info event, with the key "hw.info".
     */
    private static final StatEvent hwInfo = new StatEvent(1, ValueTypes.JSON_OBJECT, 0, StatEvent.buildEventName("sys", 1, "hw.info"), 9);

    final Context context;

    HwInfoService(Context context) {
        this.context = context;
    }

    void notifyStateChanged() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject o = new JSONObject();
        try {
            // The operator name is read at the moment of the change, so each event shows the
            // operator of that time.
            o.put("model", Build.MODEL).put("operator", tm.getNetworkOperatorName());
        } catch (JSONException e) {
            // strings are never refused
        }
        // Goes into the store selected by RecorderController's current mode, like every other
        // recorded event.
        RecorderController.getInstance(context).record(hwInfo, o);
    }
}
